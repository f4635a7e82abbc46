package com.valdalin.sakaba_eng_free;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 stand-in (the GPU is a device): records each call as "name[args]", a float buffer as "floats", kept in buffers. */
final class GlRecorder {
	final List<String> calls = new ArrayList<String>();
	final List<FloatBuffer> buffers = new ArrayList<FloatBuffer>();
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
		Object[] shown = args == null ? new Object[0] : args.clone();
		for (int i = 0; i < shown.length; i++) if (shown[i] instanceof FloatBuffer) {
			buffers.add((FloatBuffer) shown[i]);
			shown[i] = "floats";
		}
		calls.add(method.getName() + Arrays.toString(shown));
		return null;
	});
}
