/*
 * Mutable state for one map that is sized up front. It holds six layers of 32 x 32 MAP_ONE cells,
 * two 32 x 32 byte hit planes, a 32 x 32 climb grid, and fixed slot arrays for characters, events
 * and objects, each with a Num count beside it. Every object slot except SisterData starts null.
 */
package com.valdalin.sakaba_eng_free;

class MAP_DATA {
	
	int				MainImage;
	int				MovX;
	int				MovY;
	int				DspX;
	int				DspY;
	int				CslX;
	int				CslY;
	
	int				HeadID[] = new int[2];
	int				ChipImageSize1[] = new int[2];
	int				ChipImageSize2[] = new int[2];
	
	int				MapSize[] = new int[2];
	int				MapSizePix[] = new int[2];

	boolean			AllDraw;
	boolean			LineDraw;
						
	MAP_ONE								DataSet[][][];
	int									LayerKind[] = new int[6];
	
	/**
	 * Both HitData planes and ClimbMap use the same 32 x 32 grid as DataSet's last two dimensions.
	 */
	byte								HitData[][][] = new byte[2][32][32];
	byte								ClimbMap[][] = new byte[32][32];

	int				CharaListNum;
	MAP_CHARA_LIST						CharaList[] = new MAP_CHARA_LIST[32];
	
	
	int									ShopCharaNum;
	CHARA_DATA							ShopChara[] = new CHARA_DATA[10];
	
	int									NpcCharaNum;
	CHARA_DATA							NpcChara[] = new CHARA_DATA[16];

	CHARA_DATA							pCameraAtta;
	
	MAP_DFOOD							pMapFood;
	
	boolean SisterEnable;
	/**
	 * Created eagerly, unlike the other CHARA_DATA fields and slots here.
	 */
	CHARA_DATA							SisterData = new CHARA_DATA();
	
	int									EventNum;
	MAP_EVENT							EventData[] = new MAP_EVENT[32];
	
	
	int				PointDwNum;
	int				PointUpNum;
	MAP_EVENT						PointUpData[] = new MAP_EVENT[21];
	MAP_EVENT						PointDwData[] = new MAP_EVENT[21];
	int				EffectNum;
	int				EffectData[] = new int[10];
	int				ObjeNum;
	CHARA_DATA						ObjeData[] = new CHARA_DATA[10];
	int				TreaNum;
	CHARA_DATA						TreaData[] = new CHARA_DATA[10];
	int				FishNum;
	CHARA_DATA						FishData[] = new CHARA_DATA[12];

	int				EncountType;

	int									RFoodID;
	int									RFoodNum;
	int									RFoodSetNum;
	int									RFoodSetChip[] = new int[2];
	int									RFoodSetPos[][];

	int				BattleBG;
	
	int				CookingPosNum;
	int				CookingPos[][];
	
	
	
	
	/**
	 * Allocates the larger arrays. DataSet's six layers match LayerKind's six entries, and every
	 * MAP_ONE cell starts null.
	 */
	MAP_DATA()
	{
		DataSet 	= new MAP_ONE[6][32][32];
			
		// 1024 rows of two ints, equal to 32 x 32, the grid size used by DataSet.
		RFoodSetPos		= new int[1024][2];
		CookingPos		= new int[10][2];
	}
	
}
