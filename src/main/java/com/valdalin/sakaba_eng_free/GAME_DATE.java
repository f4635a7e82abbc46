/*
 * Large shared mutable state record that is passed around by reference and has no methods, so
 * every reader and writer sees the same fields. Capacities are fixed at construction, and any
 * index at or past an array's length throws. Arrays of object types get their slots but hold null
 * until elements are assigned. MapData, MapStore, DList_ListOn, DList_ListOff and Astar are built
 * eagerly with the record. Fields declared without an initializer, such as pItemCreate and
 * pShopData, stay null until set.
 */
package com.valdalin.sakaba_eng_free;

class GAME_DATE {
	int								Act_IDNum;
	CHARA_DATA						Act_pChara;
	int								Act_AListPos;
	
	CHARA_DATA						Atk_pChara;
	CHARA_DATA						Tar_pChara;
	
	int								EnemyEndEvent;
	int								EnemyBoss;
	int BackLoadMap;
	
	int DList_ListOnNum;
	
	int								NewHintRecp;
	int								MuteCancel;
	
	int								EnemyUnitID;
	int								LoadMap;
	int								LoadMap_DngTmp;
	int								LoadMap_Dir;
	int								 LoadMap_Dng;
	int 					LoadMap_SetPos;

	int 					BattleEffFlag;
	int 	Atk_Counter;
	int 				WldMap[] = new int[2];
	
	int								Btl_EscCount;
	int								Btl_EscType;
	
	int							GetFood;
	int UpDwCount;
	int							GetFoodPos[] = new int[2];
	
	int Btl_DrawStateNow;
	int Btl_DrawStateMax;
	int Btl_DrawStateTime;
	
	int Btl_DrawStilTime;
	int								Btl_GetSkillNum;	
	/**
	 * Fixed at 140 rows of two ints each, so any row index written through Btl_GetSkillNum must
	 * stay below 140.
	 */
	int								Btl_GetSkill[][] = new int[140][2];	
	int								Btl_GetItemNum;
	int								Btl_GetItem[][] = new int[9][3];
	int								Btl_StilItem[] = new int[3];
	int								Btl_GetElement[] = new int[5];
														
	/**
	 * Btl_CslCheck, Btl_TarCheck and Btl_pChara all share a 5 x 3 shape, so one row and column
	 * pair can address all three.
	 */
	int				Btl_CslCheck[][] = new int[5][3];
	int				Btl_TarCheck[][] = new int[5][3];
	/**
	 * Slots are null until a CHARA_DATA is stored.
	 */
	CHARA_DATA		Btl_pChara[][] = new CHARA_DATA[5][3];
	CHARA_DATA		pBTarChara[] = new CHARA_DATA[6];
	CHARA_DATA		Btl_Enemy[] = new CHARA_DATA[6];
	int				Btl_EncountUPDW[] = new int[2];
	int				Btl_LastDrawPass;
	int				Btl_UseSkillNum;
	int AResCharaNum;
	
	
	/**
	 * Act_AList and Act_ID both have nine slots.
	 */
	BACTIVE_CHARA	Act_AList[] = new BACTIVE_CHARA[9];
	int			Act_ID[] = new int[9];
	
	/**
	 * DList_ListData and DList_Data both have 30 slots with null elements, unlike the two
	 * DList_ListOn/Off nodes created below.
	 */
	DAMEGE_LIST_DATA	DList_ListData[] = new DAMEGE_LIST_DATA[30];
	DAMEGE_DATA			DList_Data[] = new DAMEGE_DATA[30];
	
	int			Btl_SkillGetMax;
	int 		Btl_SkillGetNow;
	/**
	 * Btl_SkillGetChara and Btl_SkillGetID both have 60 slots.
	 */
	CHARA_DATA	Btl_SkillGetChara[] = new CHARA_DATA[60];
	int			Btl_SkillGetID[] = new int[60];
	
	/**
	 * CsvSet, BaeSet, ScpSet and MapHead get only their slot counts here, so every element is null
	 * until loaded.
	 */
	CSV_DATA					CsvSet[]= new CSV_DATA[32];
	BAE_DATA					BaeSet[]=new BAE_DATA[104];
 	SCP_DATA					ScpSet[]=new SCP_DATA[7];
	MAP_HEAD					MapHead[]= new MAP_HEAD[31];
	MAP_DATA					MapData = new MAP_DATA();
	MAP_STORE					MapStore= new MAP_STORE();
	
	/**
	 * Created eagerly as standalone DAMEGE_LIST_DATA nodes, so code can link through them without
	 * a null check on the node itself.
	 */
	DAMEGE_LIST_DATA	DList_ListOn = new DAMEGE_LIST_DATA();
	DAMEGE_LIST_DATA	DList_ListOff = new DAMEGE_LIST_DATA();
	int									Bar_CreateID[] = new int[128];
	int									Bar_CreateNum;
	int									Bar_GetNewCombo[] = new int[10];
	int									Bar_GetNewComboNum;
	int									SeqWork[] = new int[325];
	int									League;
	int									LeagueP;
	CHARA_DATA							PChara[] = new CHARA_DATA[7];
	/**
	 * pItemCreate and pItemEqipNum have no initializer and are null until assigned.
	 */
	short								pItemCreate[];
	short								pItemEqipNum[];
	int							LastMony;
	int							NowPos;
	int							LastPos;
		
	/**
	 * MoveEndFunc and pMoveEndChara both hold 16 entries.
	 */
	int MoveEndFunc[] = new int[16];
	int MoveEndFuncNow;
	int MoveEndFuncNum;
	CHARA_DATA pMoveEndChara[]=new CHARA_DATA[16];
	int MoveLogNum;
	
	int		MenuItem[]=new int[10];
	int		FarmItem[]=new int[5];
	
	CHARA_SKILL_DATA	SkillList[]=new CHARA_SKILL_DATA[20];
	
	long							ResTime;
	int		BackPos[]= new int[2];
	
	int MapWalk;
	int MapWalkHit;
	int MapKeyWait;

	int								CursolCount;
	int								CslCount;
	int	ArrorCount;

	int								Scp_Act;
	
	int Scp_ELoadCharaPos;
	int Scp_ELoadChara[] = new int[12];
	int Scp_BackSeq;
	int Scp_EventFlag[] = new int[420];
	int Scp_FuncEcent[] = new int[2];
	int Scp_TreaGetFlag[] = new int[256];
	
	int LoadMap_Speed;
	int DirectBuf;
	int LoadMap_HotCount;
	int LoadMap_GameSpeed;
	boolean LoopMap_Forward;
	
	boolean SelBtnPush;
	boolean SelBtnJud;
	boolean CanselBtnPush;
	boolean CanselBtnJud;
	boolean AutoBtnPush;
	boolean AutoBtnJud;
	boolean AutoBtl;
	int				Btl_UseSkill[] = new int[20];

	/**
	 * Btl_DrawStatepChara, Btl_DrawStateSID and Btl_DrawStateMes are each 60 long.
	 */
	CHARA_DATA					Btl_DrawStatepChara[]=new CHARA_DATA[60];
	int Btl_DrawStateSID[]=new int[60];
	int				Btl_DrawStateMes[]=new int[60];

	boolean Btl_DrawName;
	boolean							Btl_DrawHpBar;
	boolean							Btl_DrawCsl;
	int								KeyWait;
	boolean Btl_ActFlag;

	int Btl_LoadChara[][]=new int[12][2];
	int ArrorPos[] = new int[2];
	
	CHARA_DATA EVChara[] = new CHARA_DATA[32];
	
	ASTAR Astar = new ASTAR();
		
	int APCharaNum;
	int APCharaNo[] = new int[3];
	int APCharaNoSave[] = new int[3];
	int APCharaBtlMenu[][] = new int[7][4];
	int AResCharaNo[] = new int[7];
	
	int SkillTime;
	
	long SusTime;
	int EveWaitCt;
	int MoveWaitCt;
	
	int RingerNow;
	int RingerBuf;
	
	int WaitIconCount;
	
	int FoodRndUp;
	/**
	 * As a byte, it only holds values from -128 to 127 and wraps past 127.
	 */
	byte CountWinTime;
	
	MAP_DFOOD					DropFood[] = new MAP_DFOOD[20];
	
	int								WindowChangePos;
	WINDOW_FBO_STATE				WindowList[] = new WINDOW_FBO_STATE[7];

	int	 				NewTarget[] = new int[4];
	int					ItemFoodSetNum;
	int					ItemFoodSet[] = new int[440];
	float				TwnDestPos[] = new float[2];

	int				ItemTarNum;
	int				ItemTarActNum;
	
	int Bar_SaveMenu[][] = new int[7][2];

	/**
	 * Null until a short array is assigned.
	 */
	short									pShopData[];
	
	int									Day;
	int									Month;
	int									Season;
	int MenuItemNum;
	int MenuItemAnmCount;
	int MenuItemType;

	int Bar_ComboNum;
	/**
	 * Bar_Combo and Bar_BuyNum are 440 long, the same width as ItemFoodSet and each RcpeType row.
	 */
	int Bar_Combo[] = new int[440];
	int Bar_BuyNum[] = new int[440];

	int Warning;
	int WarningTxt1;
	int WarningTxt2;

	int Mony;		
	long UsedJewelNum;
	int Bar_Select[]	= new int[7];
	int			ItemUseNum[] = new int[6];
	int				FboFlag[] = new int[13];

	/**
	 * 7 rows of 440 ints; RcpeTypeNum has one entry per row.
	 */
	int RcpeType[][] = new int[7][440];
	int RcpeTypeNum[] = new int[7];
	
	/**
	 * Four row slots whose short arrays are null until each row is assigned, with a parallel
	 * four-entry count array.
	 */
	short pCharaEqipList[][] = new short[4][];
	int CharaEqipListNum[] = new int[4];
	
	int							Bar_MenuBuy[]=new int[8];
	int							Bar_Menu[][] = new int[7][3];
	int							Bar_Const[][] = new int[7][2];

	int ContestID[] = new int[5];
	int ContestLank[] = new int[5];
	int ContestP[] = new int[5];

	int LastNum[][] = new int[7][2];
	/**
	 * A 3 x 6 grid of row references, each null until given its own short array.
	 */
	short pItem[][][] = new short[3][6][];
	/**
	 * Five row slots left null, alongside five BookPar values.
	 */
	int pBookData[][] = new int[5][];
	int BookPar[] = new int[5];

	int Lank;
	int LankDay;
	int LankMony;
	int ClearFlag;
	boolean RegistEnable;
	int SclMenuTime;
	int SclPageBtnTime;

	long GameTime;
	long PlayTimeBase;
	
}
