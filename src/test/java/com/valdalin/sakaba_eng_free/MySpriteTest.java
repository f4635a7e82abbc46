/*
 * Unit tests of MySprite's GL output, read from GlRecorder's call strings such as
 * glDrawArrays[mode, first, count], where 5126 is GL_FLOAT.
 */
package com.valdalin.sakaba_eng_free;

import static org.junit.Assert.*;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

public class MySpriteTest {
	private final GlRecorder rec = new GlRecorder();
	private final MySprite sprite = new MySprite();

	private String calls(String prefix) {
		return rec.calls.stream().filter(c -> c.startsWith(prefix)).collect(Collectors.joining(" "));
	}

	@Test
	public void quadIsTranslatedToItsCentreAndDrawnAsAStrip() {
		sprite.setMainScale(2, 2);
		sprite.setSpriteSize(50, 25);
		sprite.setSpritePos(10, 20);
		sprite.drawSprite(rec.gl);
		// The position is scaled too: (10·2 + 100/2, 20·2 + 50/2) = (70, 65); mode 5 is
		// GL_TRIANGLE_STRIP.
		assertEquals("glTranslatef[70.0, 65.0, 0.0]", calls("glTranslatef"));
		assertEquals("glVertexPointer[2, 5126, 0, floats]", calls("glVertexPointer"));
		assertEquals("glDrawArrays[5, 0, 4]", calls("glDrawArrays"));
		assertEquals(100f, sprite.GetSizeX(), 0);
	}

	@Test
	public void lineIsDrawnFromItsTwoPoints() {
		sprite.setLineData(10, 10, 5, 0);
		sprite.drawLine(rec.gl);
		assertEquals("glVertexPointer[2, 5126, 0, floats]", calls("glVertexPointer"));
		// Mode 1 is GL_LINES, one segment of two vertices.
		assertEquals("glDrawArrays[1, 0, 2]", calls("glDrawArrays"));
	}

	@Test
	public void batchOf301IsDrawnAs300Then1WithFloatBuffers() {
		sprite.setMainScale(1, 1);
		sprite.setSpriteSize(4, 4);
		sprite.setEnableClientState(true);
		for (int i = 0; i < 301; i++) sprite.RequestSprite(rec.gl);
		sprite.drawRequestSprite(rec.gl);
		sprite.drawRequestSprite(rec.gl);
		// A batch holds 300 quads: the first draw sends 300·6 = 1800 GL_TRIANGLES vertices, and
		// the second sends the one left over as 6.
		assertEquals("glDrawArrays[4, 0, 1800] glDrawArrays[4, 0, 6]", calls("glDrawArrays"));
		assertEquals("glVertexPointer[2, 5126, 0, floats] glVertexPointer[2, 5126, 0, floats]", calls("glVertexPointer"));
		assertEquals("glColorPointer[4, 5126, 0, floats] glColorPointer[4, 5126, 0, floats]", calls("glColorPointer"));
	}

	@Test
	public void untexturedBatchKeepsItsColour() {
		sprite.setColorData(255, 0, 0, 255);
		sprite.RequestSprite(rec.gl);
		sprite.drawRequestSprite(rec.gl);
		// Buffer 0 holds the vertices and buffer 1 the colours; 255 maps to 1.0, checked in the
		// first float and in the last, 6 vertices·4 − 1 = 23.
		FloatBuffer colours = rec.buffers.get(1);
		assertEquals(1f, colours.get(0), 0);
		assertEquals(1f, colours.get(23), 0);
	}

	@Test
	public void coloursAreSetAndReadBackFromCornerZero() {
		sprite.setColorData(10, 20, 30, 40);
		sprite.setColorData(0, 255, 128, 0, 255);
		int[] color = new int[4];
		sprite.getColorData(color);
		assertArrayEquals(new int[] { 255, 128, 0, 255 }, color);
		int[] shortArray = new int[3];
		sprite.getColorData(shortArray);
		// An array shorter than four is left untouched, and a longer one gets the four values at
		// its start.
		assertArrayEquals(new int[3], shortArray);
		int[] longArray = new int[5];
		sprite.getColorData(longArray);
		assertEquals(255, longArray[0]);
	}

	@Test
	public void textureEnableIsOnlySentWhenItChanges() {
		sprite.setChangeTexEnable(rec.gl, true);
		sprite.setChangeTexEnable(rec.gl, true);
		sprite.setChangeTexEnable(rec.gl, false);
		sprite.setChangeTexEnable(rec.gl, false);
		// 5890 is GL_TEXTURE_COORD_ARRAY and 3553 GL_TEXTURE_2D; repeating the current state sends
		// no call.
		assertEquals(Arrays.asList("glEnable[5890]", "glEnable[3553]", "glDisable[5890]", "glDisable[3553]"), rec.calls);
	}
}
