package com.valdalin.sakaba_eng_free;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL renderer of SakabaEngFreeActivity and the library calls that the activity makes on it.
 * The game's sequences are not here: a frame applies a pending sequence change and draws the
 * MySprite batch that the frame queued.
 */
class MainRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "MainRenderer";
	/** The sequence that the menu key opens from the town map (SeqNow 11). */
	static final int SEQ_MAP_TWN_MENU = 12;
	/** The private file that Save_SaveOption writes. */
	static final String SAVE_OPTION_FILE = "option.sav";

	MAIN_STRUCT m_MainStruct;
	MySprite m_Sprite = new MySprite();
	private final Activity m_Activity;

	float m_fTouchX;
	float m_fTouchY;
	boolean m_bTouch;

	MainRenderer(Activity _activity) {
		m_Activity = _activity;
		m_MainStruct = new MAIN_STRUCT();
		m_MainStruct.System = new RlibMain(_activity);
		m_MainStruct.Game.CsvSet[0] = Csv_Load("csv/0.csv");
		Save_LoadOption(m_MainStruct);
	}

	/**********************************************************************************************/
	/* GLSurfaceView.Renderer                                                                     */
	/**********************************************************************************************/
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// MySprite draws 2D quads from vertex and colour arrays, blended by their alpha.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Screen pixels, with y growing downwards.
		gl.glOrthof(0.0f, width, height, 0.0f, -1.0f, 1.0f);
		m_Sprite.setMainScale(1.0f, 1.0f);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Paused: RequestPause cleared ResumeFlag and only RequestReLoad sets it again.
		if (m_MainStruct.ResumeFlag == 0) return;

		if (m_MainStruct.SeqNew != 0) {
			m_MainStruct.SeqNow = m_MainStruct.SeqNew;
			m_MainStruct.SeqNew = 0;
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		m_Sprite.drawRequestSprite(gl);
	}

	/**********************************************************************************************/
	/* Activity                                                                                   */
	/**********************************************************************************************/
	void SetTouch(MotionEvent _event) {
		m_fTouchX = _event.getX();
		m_fTouchY = _event.getY();
		int action = _event.getActionMasked();
		m_bTouch = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
	}

	void RequestPause() {
		m_MainStruct.SleepTime = rlSys_GetTime(m_MainStruct.System);
		m_MainStruct.ResumeFlag = 0;
	}

	void RequestReLoad() {
		m_MainStruct.ResumeFlag = 1;
	}

	void SeqMapTwn_GoMenu(MAIN_STRUCT _MainStruct) {
		_MainStruct.SeqNew = SEQ_MAP_TWN_MENU;
	}

	/**********************************************************************************************/
	/* Library                                                                                    */
	/**********************************************************************************************/
	long rlSys_GetTime(RlibMain _System) {
		return SystemClock.uptimeMillis();
	}

	String rlTxt_GetText(RlibMain _System, int _nGroup, int _nNo) {
		return _System.Text.get(_nGroup).get(_nNo);
	}

	int Csv_GetData(MAIN_STRUCT _MainStruct, int _nTable, int _nLine, int _nParam) {
		CSV_DATA csv = _MainStruct.Game.CsvSet[_nTable];
		return csv.Data[_nLine * csv.Param + _nParam];
	}

	/** A CSV table of the assets: one row a line, its values parted by commas. */
	private CSV_DATA Csv_Load(String _path) {
		try {
			List<String> lines = RlibMain.ReadAssetLines(m_Activity, _path);
			CSV_DATA csv = new CSV_DATA();
			csv.Line = lines.size();
			csv.Param = lines.get(0).split(",").length;
			csv.Data = new int[csv.Line * csv.Param];
			for (int i = 0; i < csv.Line; i++) {
				String[] values = lines.get(i).split(",");
				for (int j = 0; j < csv.Param; j++) csv.Data[i * csv.Param + j] = Integer.parseInt(values[j].trim());
			}
			return csv;
		} catch (IOException e) {
			throw new IllegalStateException(_path + " missing from the assets", e);
		}
	}

	void Save_SaveOption(MAIN_STRUCT _MainStruct) {
		SAVE_OPTION option = _MainStruct.SaveData.Option;
		byte[] token = option.JewelToken == null ? new byte[0] : option.JewelToken;
		try {
			DataOutputStream out = new DataOutputStream(m_Activity.openFileOutput(SAVE_OPTION_FILE, Activity.MODE_PRIVATE));
			try {
				out.writeInt(option.JewelNum);
				out.writeShort(option.PaymentFlag);
				out.writeInt(option.JewelTokenSize);
				out.writeInt(token.length);
				out.write(token);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "the option could not be saved", e);
		}
	}

	/** Reads back what Save_SaveOption wrote; with no file yet the option keeps its defaults. */
	private void Save_LoadOption(MAIN_STRUCT _MainStruct) {
		SAVE_OPTION option = _MainStruct.SaveData.Option;
		try {
			DataInputStream in = new DataInputStream(m_Activity.openFileInput(SAVE_OPTION_FILE));
			try {
				option.JewelNum = in.readInt();
				option.PaymentFlag = in.readShort();
				option.JewelTokenSize = in.readInt();
				int length = in.readInt();
				if (length > 0) {
					option.JewelToken = new byte[length];
					in.readFully(option.JewelToken);
				}
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			// Nothing saved yet.
		} catch (IOException e) {
			Log.e(TAG, "the saved option could not be read", e);
		}
	}
}
