/*
 * Holds the drawing state of one quad sprite and draws it with OpenGL ES 1.x fixed-function calls.
 * Setters fill shared fields (position plus ground offset, centered corner vertices, texture
 * coordinates, per-corner colors, rotation, scale), and the draw methods read those fields, so
 * each setter must run before the draw it affects. drawSprite draws the current quad at once under
 * its own modelview transform. RequestSprite instead snapshots the state into a 300-entry list,
 * which drawRequestSprite flushes as one triangle batch. With the FBO flag off, main scale is
 * applied to size when setSpriteSize runs but to position only inside drawSprite.
 */
package com.valdalin.sakaba_eng_free;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

class MySprite {
    /**
     * Position with the ground offset already added; drawSprite treats it as the quad's minimum-x,
     * minimum-y corner.
     */
    private float m_fTransX;
    private float m_fTransY;
    /**
     * Added into the position only when setSpritePos runs, so changing it later does not move a
     * sprite that is already placed.
     */
    private float m_fOffsX;
    private float m_fOffsY;
    private float m_fSclX;
    private float m_fSclY;
    /**
     * Added by drawSprite only when the FBO flag is off, after main scaling, so the view offset
     * itself is never scaled.
     */
    private float m_fViewX;
    private float m_fViewY;
    private float m_fRot;
    /**
     * initializeData never sets this, so it stays 0 until setMainScale; with the FBO flag off,
     * calling setSpriteSize before that gives a 0 by 0 quad.
     */
    private float m_fMainSclX;
    private float m_fMainSclY;

    private final int SPRITE_LIST_MAX = 300;

    private boolean m_bTex;
    /**
     * Last texture enable state sent to GL, which lets setChangeTexEnable skip repeated glEnable
     * and glDisable calls.
     */
    private boolean m_bTexEna;
    /**
     * When true, setSpriteSize and drawSprite skip main scale, and drawSprite also skips the view
     * offset.
     */
    private boolean m_bFboSetFlag;

    /**
     * Four corners as x, y pairs centered on the origin, in strip order (-w/2,-h/2), (w/2,-h/2),
     * (-w/2,h/2), (w/2,h/2), so indices 6 and 7 hold half the width and half the height.
     */
    private float[] m_afVer = new float[8];
    private float[] m_afVerLine = new float[4];
    private float[] m_afTex = new float[8];
    /**
     * RGBA in the range 0 to 1, four floats for each of the four corners in m_afVer order.
     */
    private float[] m_afCol = new float[16];

    /**
     * Slots are fixed per draw: drawSprite uses 0 to 2, drawLine 3 and 4, drawRequestSprite 5 to
     * 7. Separate slots keep one draw's vertex, color and texture arrays from overwriting each
     * other.
     */
    private ByteBuffer[] byteBuffers = new ByteBuffer[11];
    private int m_nSpriteNum;

    /**
     * Snapshot of one queued sprite; m_fTexW and m_fTexH hold the far texture coordinates (fU +
     * fUU, fV + fUV), not extents.
     */
    class SPRITE_LIST_DATA{
        float m_fX;
        float m_fY;
        float m_fW;
        float m_fH;
        float m_fTexX;
        float m_fTexY;
        float m_fTexW;
        float m_fTexH;
        float[] m_fColor = new float[4];

        public void initData() {
            m_fX = m_fY = m_fW = m_fH = 0.0f;
            m_fTexX = m_fTexY = m_fTexW = m_fTexH = 0.0f;
            m_fColor[0] = m_fColor[1] = m_fColor[2] = m_fColor[3] = 0.0f;
        }
    }

    private SPRITE_LIST_DATA[] m_sSpriteList = new SPRITE_LIST_DATA[SPRITE_LIST_MAX];


    public MySprite () {
        initializeData ();
    }


    /**
     * Allocates fresh list entries and sets the count to 0, which drops any queued batch, and
     * resets the color to opaque white. Main scale is left unchanged.
     */
    public void initializeData () {
        int  i;

        for (i = 0;i<4 ;i++ ) {
            m_afVer[i*2+1] = m_afVer[i*2+0] = 0.0f;
            m_afVerLine[i] = 0.0f;
            m_afTex[i*2+1] = m_afTex[i*2+0] = 0.0f;
            m_afCol[i*4+3] = m_afCol[i*4+2] = m_afCol[i*4+1] = m_afCol[i*4+0] = 0.0f;
        }

        m_nSpriteNum = 0;
        for (i=0; i<SPRITE_LIST_MAX; i++ ) {
            m_sSpriteList[i] = new SPRITE_LIST_DATA();
            m_sSpriteList[i].m_fX = 0.0f;
        }

        setColorData(255, 255, 255, 255);

        m_fTransY = 0.0f;
        m_fTransX = 0.0f;

        m_fRot = 0.0f;

        m_fSclY = 1.0f;
        m_fSclX = 1.0f;

        m_fOffsY = 0.0f;
        m_fOffsX = 0.0f;

        m_fViewY = 0.0f;
        m_fViewX = 0.0f;

        m_bTex = false;
        m_bTexEna = false;
        m_bFboSetFlag = false;
    }



    /**
     * Only records the flag; both draw methods read it to decide whether to pass texture
     * coordinates and whether to enable texturing.
     */
    public void setEnableClientState (boolean bTex) {
        m_bTex = bTex;
        return;
    }


    /**
     * Read only by setSpritePos, so set it before positioning.
     */
    public void setGroundOffset (float fX, float fY) {
        m_fOffsX = fX;
        m_fOffsY = fY;
        return;
    }


    public void setViewOffset (float fX, float fY) {
        m_fViewX = fX;
        m_fViewY = fY;
        return;
    }




    /**
     * Example: offset (10,20) and position (5,5) store (15,25).
     */
    public void setSpritePos (float fX, float fY) {

        m_fTransX = m_fOffsX + fX;
        m_fTransY = m_fOffsY + fY;
        return;
    }


    /**
     * With the FBO flag off, the size is multiplied by main scale before it is stored, so GetSizeX
     * and RequestSprite see the scaled size.
     */
    public void setSpriteSize (float fW, float fH) {
        if ( !m_bFboSetFlag ) {
            fW *= m_fMainSclX;
            fH *= m_fMainSclY;
        }
        // Compares against the stored full size, twice the last corner, and skips the rebuild when
        // it is unchanged.
        if ( m_afVer[6] * 2 != fW || m_afVer[7] * 2 != fH ) {
            for (int i=0; i< 4; i++) {
                // Example fW 100, fH 50: corners (-50,-25), (50,-25), (-50,25), (50,25).
                m_afVer[i*2 + 0] = (i%2)*fW - fW/2;
                m_afVer[i*2 + 1] = (i/2)*fH - fH/2;
            }
        }
    }


    /**
     * The second endpoint is relative to the first, so (10,10,5,0) gives a line from (10,10) to
     * (15,10).
     */
    public void setLineData (float fX1, float fY1, float fX2, float fY2) {
        for (int i=0; i<2 ;i++ ) {
            m_afVerLine[i*2+0] = i*fX2+fX1;
            m_afVerLine[i*2+1] = i*fY2+fY1;
        }
        return;
    }


    /**
     * Degrees about the z axis, passed to glRotatef; drawSprite and drawLine use it, but the batch
     * path does not.
     */
    public void setRotation (float fRot) {
        m_fRot = fRot;
        return;
    }

    public float getRotation() {
        return this.m_fRot;
    }

    /**
     * Applied only in drawSprite; batched sprites ignore it.
     */
    public void setScale (float fSclX, float fSclY) {
        m_fSclX = fSclX;
        m_fSclY = fSclY;
        return;
    }


    public void setMainScale (float fSclX, float fSclY) {
        m_fMainSclX = fSclX;
        m_fMainSclY = fSclY;
        return;
    }


    /**
     * fU, fV is the first corner, and fUU, fUV are added for the far corners: (0,0,0.5,0.25) gives
     * (0,0), (0.5,0), (0,0.25), (0.5,0.25).
     */
    public void setTexCoordData (float fU, float fV, float fUU, float fUV) {
        int  i;

        for (i = 0;i < 4;i++) {
            m_afTex[i*2+0] = (i%2) * fUU + fU;
            m_afTex[i*2+1] = (i/2) * fUV + fV;
        }
        return;
    }


    /**
     * Each channel is divided by 255 without clamping, so 128 becomes about 0.502.
     */
    public void setColorData (int nR, int nG, int nB, int nA) {
        for (int i=0; i<4; i++ ){
            m_afCol[i*4+0] = nR / 255.0f;
            m_afCol[i*4+1] = nG / 255.0f;
            m_afCol[i*4+2] = nB / 255.0f;
            m_afCol[i*4+3] = nA / 255.0f;
        }
        return;
    }

    /**
     * nNum picks one corner in m_afVer order; a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setColorData (int nNum, int nR, int nG, int nB, int nA) {
        m_afCol[nNum*4+0] = nR / 255.0f;
        m_afCol[nNum*4+1] = nG / 255.0f;
        m_afCol[nNum*4+2] = nB / 255.0f;
        m_afCol[nNum*4+3] = nA / 255.0f;
        return;
    }

    public void setColorData (int nR, int nG, int nB) {
        for (int i=0; i<4; i++ ){
            m_afCol[i*4+0] = nR / 255.0f;
            m_afCol[i*4+1] = nG / 255.0f;
            m_afCol[i*4+2] = nB / 255.0f;
        }
        return;
    }

    public void setColorAlpha (int nA) {
        for (int i=0; i<4; i++ ){
            m_afCol[i*4+3] = nA / 255.0f;
        }
        return;
    }

    public void getColorData(int[] color) {
        // Reports corner 0 only. An array shorter than 4 is left untouched, and values are
        // truncated toward zero.
        if ( color.length < 4 ) {
            return ;
        }
        color[0] = (int)(m_afCol[0] * 255);
        color[1] = (int)(m_afCol[1] * 255);
        color[2] = (int)(m_afCol[2] * 255);
        color[3] = (int)(m_afCol[3] * 255);
        return ;
    }

    /**
     * Makes GL calls only when the request differs from the cached state; m_bTexEna starts false,
     * so an early request to disable sends nothing.
     */
    public void setChangeTexEnable (GL10 gl, boolean bTexEna) {
        if (gl == null) return;
        if (bTexEna != m_bTexEna) {
            m_bTexEna = bTexEna;
            if (bTexEna) {
                gl.glEnable(GL10.GL_TEXTURE);
                gl.glEnable(GL10.GL_TEXTURE_2D);
            }
            else {
                gl.glDisable(GL10.GL_TEXTURE);
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }
        }
        return;
    }




    /**
     * setSpriteSize reads this flag when it is called and drawSprite reads it when drawing, so
     * changing it between the two mixes scaled and unscaled values.
     */
    public void setChangeFboSetEnable (boolean bFboSetFlag) {

        m_bFboSetFlag = bFboSetFlag;
        return;
    }

    public boolean getChangeFboSetEnable () {
        return m_bFboSetFlag;
    }



    //***********************************************
    //  表示関連
    //***********************************************
    //   スプライトの表示
    public void drawSprite (GL10 gl) {
      float  fPosY;

      if (gl == null) return;

      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      gl.glMatrixMode(GL10.GL_MODELVIEW);
      // Resetting the modelview stops transforms from earlier draws from accumulating.
      gl.glLoadIdentity ();
      fPosY = 0.0f;

      if (m_fRot == 180.0f) {
        fPosY = -0.5f;                               // 180度回転時はY座標を-0.5f補正
      }

      if (m_bFboSetFlag) {                           // FBOが設定されている場合
          // Adding the half size makes m_fTransX/Y the quad's minimum corner while rotation and
          // scale pivot on its center. Trans (15,25) with size 100x50 translates to (65,50) and
          // covers x 15..115, y 25..75.
          gl.glTranslatef (m_fTransX + m_afVer[2*3+0], m_fTransY + m_afVer[2*3+1] + fPosY, 0.0f);
      } else{                                        // FBOが設定されていない場合(FBOを使用しない場合)
          // Position and the 180-degree shift are multiplied by main scale, and m_afVer is already
          // scaled. Main scale 2, trans (15,25) and size 100x50 translate to (130,100) and cover x
          // 30..230.
          gl.glTranslatef (m_fViewX + m_fTransX * m_fMainSclX + m_afVer[2*3+0], m_fViewY + (m_fTransY + fPosY) * m_fMainSclY + m_afVer[2*3+1], 0.0f);
      }

      if  ( m_fRot != 0.0f) {                                // 回転がある場合
        gl.glRotatef(m_fRot, 0.0f, 0.0f, 1.0f);
      }

      // GL applies these to vertices in reverse call order, so the quad is scaled, then rotated,
      // then translated.
      if (m_fSclX != 1.0f || m_fSclY != 1.0f) {              // 拡大縮小がある場合
        gl.glScalef(m_fSclX, m_fSclY, 1.0f);
      }

      gl.glVertexPointer (2, GL10.GL_FLOAT, 0, getFloatBuffer(m_afVer, 0));
      gl.glColorPointer (4, GL10.GL_FLOAT, 0, getFloatBuffer(m_afCol, 1));

      if  ( m_bTex ) {                                       // テクスチャが貼ってある場合
        setChangeTexEnable(gl, true);
        gl.glTexCoordPointer (2, GL10.GL_FLOAT, 0, getFloatBuffer(m_afTex, 2));
      }
      else {
        setChangeTexEnable(gl, false);
      }

      // Four strip vertices form two triangles that cover the quad.
      gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 0, 4);
    }


    //  ラインの表示
    public void drawLine (GL10 gl) {
      // Uses the setLineData coordinates as they are, ignoring position, offsets, scale and main
      // scale; only rotation applies, about the origin.
      if (gl == null) return;


      gl.glMatrixMode (GL10.GL_MODELVIEW);
      gl.glLoadIdentity ();
      gl.glTranslatef (0.0f, 0.0f, 0.0f);

      gl.glRotatef(m_fRot, 0.0f, 0.0f, 1.0f);

      gl.glVertexPointer (2, GL10.GL_FLOAT, 0, getFloatBuffer(m_afVerLine, 3));
      // Only the first two corner colors are read, one for each endpoint.
      gl.glColorPointer (4, GL10.GL_FLOAT, 0, getFloatBuffer(m_afCol, 4));
      setChangeTexEnable(gl, false);

      gl.glDrawArrays (GL10.GL_LINES, 0, 2);
    }

    /**
     * Queues the position, full size, first and far texture coordinates, and the corner 0 color;
     * rotation, scale and view offset are not recorded.
     */
    public void RequestSprite (GL10 gl) {
      // A full list is flushed first, which resets the count so the index below stays in range;
      // with a null gl the queued entries are dropped.
      if (m_nSpriteNum >= SPRITE_LIST_MAX) {
        drawRequestSprite(gl);
      }

      m_sSpriteList[m_nSpriteNum].m_fX = m_fTransX;
      m_sSpriteList[m_nSpriteNum].m_fY = m_fTransY;
      m_sSpriteList[m_nSpriteNum].m_fW = m_afVer[6]*2;
      m_sSpriteList[m_nSpriteNum].m_fH = m_afVer[7]*2;

      m_sSpriteList[m_nSpriteNum].m_fTexX = m_afTex[0];
      m_sSpriteList[m_nSpriteNum].m_fTexY = m_afTex[1];
      m_sSpriteList[m_nSpriteNum].m_fTexW = m_afTex[6];
      m_sSpriteList[m_nSpriteNum].m_fTexH = m_afTex[7];

      m_sSpriteList[m_nSpriteNum].m_fColor[0] = m_afCol[0];
      m_sSpriteList[m_nSpriteNum].m_fColor[1] = m_afCol[1];
      m_sSpriteList[m_nSpriteNum].m_fColor[2] = m_afCol[2];
      m_sSpriteList[m_nSpriteNum].m_fColor[3] = m_afCol[3];

      m_nSpriteNum += 1;

      return;
    }

    public void drawRequestSprite (GL10 gl) {

      if (m_nSpriteNum <= 0) return;
      if (gl == null) {
          m_nSpriteNum = 0;
          return;
      }
      // Per sprite: 6 vertices of 2 floats, 6 colors of 4 floats and 6 texture pairs, so two
      // sprites need 24, 48 and 24 floats.
      float afVer[] = new float[2*6*m_nSpriteNum];
      float afCol[] = new float[4*6*m_nSpriteNum];
      float afTex[] = new float[2*6*m_nSpriteNum];

      int X=0, C=0, T=0;
      for (int i=0; i<m_nSpriteNum; i++) {
        X = i*2*6;
        C = i*6*4;
        T = i*2*6;

        // 1スプライトを2つの三角形(6頂点)で構成
        afVer[X+0]  = m_sSpriteList[i].m_fX;
        // Triangles are (x,y),(x+w,y),(x,y+h) and (x+w,y),(x+w,y+h),(x,y+h).
        afVer[X+1]  = m_sSpriteList[i].m_fY;
        afVer[X+2]  = m_sSpriteList[i].m_fX + m_sSpriteList[i].m_fW;
        afVer[X+3]  = m_sSpriteList[i].m_fY;
        afVer[X+4]  = m_sSpriteList[i].m_fX;
        afVer[X+5]  = m_sSpriteList[i].m_fY + m_sSpriteList[i].m_fH;
        afVer[X+6]  = m_sSpriteList[i].m_fX + m_sSpriteList[i].m_fW;
        afVer[X+7]  = m_sSpriteList[i].m_fY;
        afVer[X+8]  = m_sSpriteList[i].m_fX + m_sSpriteList[i].m_fW;
        afVer[X+9]  = m_sSpriteList[i].m_fY + m_sSpriteList[i].m_fH;
        afVer[X+10] = m_sSpriteList[i].m_fX;
        afVer[X+11] = m_sSpriteList[i].m_fY + m_sSpriteList[i].m_fH;

        for (int j=0; j<6; j++) {
          afCol[C+0] = m_sSpriteList[i].m_fColor[0];
          afCol[C+1] = m_sSpriteList[i].m_fColor[1];
          afCol[C+2] = m_sSpriteList[i].m_fColor[2];
          afCol[C+3] = m_sSpriteList[i].m_fColor[3];
          C+=4;
        }

        // Texture corners follow the vertex order, with TexW and TexH used as far coordinates.
        afTex[T+0]  = m_sSpriteList[i].m_fTexX;
        afTex[T+1]  = m_sSpriteList[i].m_fTexY;
        afTex[T+2]  = m_sSpriteList[i].m_fTexW;
        afTex[T+3]  = m_sSpriteList[i].m_fTexY;
        afTex[T+4]  = m_sSpriteList[i].m_fTexX;
        afTex[T+5]  = m_sSpriteList[i].m_fTexH;
        afTex[T+6]  = m_sSpriteList[i].m_fTexW;
        afTex[T+7]  = m_sSpriteList[i].m_fTexY;
        afTex[T+8]  = m_sSpriteList[i].m_fTexW;
        afTex[T+9]  = m_sSpriteList[i].m_fTexH;
        afTex[T+10] = m_sSpriteList[i].m_fTexX;
        afTex[T+11] = m_sSpriteList[i].m_fTexH;
      }

      gl.glMatrixMode (GL10.GL_MODELVIEW);
      // Identity modelview, so queued positions are drawn as given.
      gl.glLoadIdentity ();

      gl.glVertexPointer (2, GL10.GL_FLOAT, 0, getFloatBuffer(afVer, 5));
      gl.glColorPointer (4, GL10.GL_FLOAT, 0, getFloatBuffer(afCol, 6));

      if ( m_bTex ) {
        gl.glTexCoordPointer (2, GL10.GL_FLOAT, 0, getFloatBuffer(afTex, 7));
        setChangeTexEnable(gl, true);
      }
      else {
        setChangeTexEnable(gl, false);
      }

      gl.glDrawArrays (GL10.GL_TRIANGLES, 0, m_nSpriteNum*6);
      m_nSpriteNum = 0;

      return;
    }



    /**
     * Reuses the slot's direct buffer and allocates a new one only when it holds fewer than 4
     * bytes per float. Buffers never shrink, so a slot sized for 300 sprites also serves later,
     * smaller batches.
     */
    public FloatBuffer getFloatBuffer(float[] array, int nNum) {
        // 確保済みバッファが不足する場合は確保し直す
        if (byteBuffers[nNum] == null || byteBuffers[nNum].capacity() < array.length * 4) {
            byteBuffers[nNum] = ByteBuffer.allocateDirect(array.length * 4);
        }
        // asFloatBuffer takes the byte order in effect when it is called, and allocateDirect
        // starts big-endian, so native order must be set before the view is created.
        byteBuffers[nNum].order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffers[nNum].asFloatBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }


    public float GetSclX () {
        return m_fSclX;
    }

    public float GetSclY () {
        return m_fSclY;
    }

    /**
     * Full width, read from the last corner; it includes main scale if the FBO flag was off when
     * setSpriteSize ran.
     */
    public float GetSizeX () {
        return m_afVer[6] * 2.0f;
    }

    public float GetSizeY () {
        return m_afVer[7] * 2.0f;
    }

    public float GetTransX () {
        return m_fTransX;
    }

    public float GetTransY () {
        return m_fTransY;
    }
}
