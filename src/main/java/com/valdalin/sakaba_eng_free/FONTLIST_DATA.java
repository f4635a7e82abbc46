/*
 * Float X/Y/W/H rectangle, a matching Tex rectangle, int texture id and color, and a draw flag.
 */
package com.valdalin.sakaba_eng_free;

class FONTLIST_DATA {
	
	float					m_fX;
	float					m_fY;
	
	float					m_fW;
	float					m_fH;

	float					m_fTexX;
	float					m_fTexY;
	float					m_fTexW;
	float					m_fTexH;

	int					m_nTexID;
	int					m_nColor;

	boolean					m_bDraw;

}
