/*
 * Holds the server endpoint addresses and request parameter names for the app's HTTP calls, as
 * static fields with no methods. Each address is a base URL joined with a relative path, computed
 * once when the class initializes. The base comes from the system property riddles.baseUrl, or
 * from the built-in default if that property is unset. Endpoints come in pairs: a reassignable
 * String address, then a final String array of parameter names, usually named like the address
 * with a _PARM suffix. Any code that reads these fields shares the same values, including any
 * changes made to them at run time.
 */
package com.prirozo.Control.NetHttpWork;

/**
 * Every member is static, so callers read the fields through the class name. Because the base is
 * private, its value only reaches callers inside the concatenated addresses.
 */
public class HttpServicesURL {
	// ---------------------常用静态区域---------------------------
	private static final String baseUrl = System.getProperty("riddles.baseUrl", "https://www.appserver.example/riddles/");
	/**
	 * The address fields are not final, so any code can reassign one, and every later reader sees
	 * the new value. Relative paths have no leading slash, so a configured base must end in a
	 * slash. With a base ending in "riddles/", this resolves to
	 * ".../riddles/sms/realnamesign.php". Without that trailing slash it would become
	 * ".../riddlessms/realnamesign.php". Setting the property after the class has loaded has no
	 * effect, because the concatenation has already run.
	 */
	public static String GET_REAL_NAME= baseUrl+"sms/realnamesign.php";//用户实名认证
	/**
	 * final fixes only the array reference. An element can still be overwritten, for example
	 * GET_REAL_NAME_PARM[0] = "x", and that change would be seen by every reader. The array lists
	 * names only, three of them, in the order shown.
	 */
	public static final String GET_REAL_NAME_PARM[] = {"loginname","phone","verifycode"} ;
	/**
	 * Folder prefixes such as "new/", "period/" or "sms/" are part of each relative path, because
	 * every address shares the single base.
	 */
	public static String GET_LEREND= baseUrl+"new/getlerendetail.php";
	/**
	 * This array has the same contents as CHAPTER_DETAIL_PARM and CHAPTER_DETAIL_PAY_PARM, but
	 * each is a separate array object. Editing one leaves the others unchanged.
	 */
	public static final String GET_LEREND_PARM[] = {"loginname","cid","chid"} ;
	
	
	//-------------------个人中心--------------------
	public static String GET_IDENTIFI=baseUrl+"period/aiimage.php";
	/**
	 * The literal is split over several lines but is one array of four names, in the order
	 * written.
	 */
	public static final String GET_IDENTIFI_PARM[] ={
		"itype",
		"image",
		"token",
		"loginname"
	};
	/**
	 * The relative path starts with "period/", like most entries in the sections that follow.
	 */
	public static String GET_USER_STATS=baseUrl+"period/game_statistics_list.php";//用户答题统计
	/**
	 * Holds four names, with loginname in the third position.
	 */
	public static final String GET_USER_STATS_PARM[] = {"cid","pid","loginname","status"} ;
	
	public static String GET_USER_LOGIN_MODIFY=baseUrl+"period/getusermodifypassword.php";//修改用户密码
	/**
	 * This endpoint keys the user as "username", while most others use "loginname". The names must
	 * be copied exactly as they stand for each endpoint.
	 */
	public static final String GET_USER_LOGIN_MODIFY_PARM[] = {"username","newpassword"} ;
	
	
	// --------------------------游戏模块------------------------------------------------
	public static String GET_ADS =baseUrl+"period/getmainads.php";//广告图片模块
	/**
	 * Holds four names; adsid comes first, followed by the same three device fields that
	 * GET_ADS_CONTROL_PARM lists in a different order.
	 */
	public static final String GET_ADS_PARM[] ={"adsid","imei","phonemodel","phonecarrier"} ;
	public static String GET_ADS_CONTROL =baseUrl+"period/getadscontrol.php";//动态广告接口
	/**
	 * The same device names as in GET_ADS_PARM, but in a different order, so the two arrays are
	 * not interchangeable by position.
	 */
	public static final String GET_ADS_CONTROL_PARM[] ={"phonemodel","phonecarrier","imei"} ;
	
	public static String GET_GAME_MAIN = baseUrl + "getgamemain.php";
	/**
	 * An empty array, with length 0 rather than null, marks an endpoint that declares no
	 * parameters. Code that loops over it simply does nothing.
	 */
	public static final String GET_GAME_MAIN_PARM[] = {};
	public static String GET_GAME_RATE = baseUrl + "getgamedetailinsert.php";
	/**
	 * Holds five names; "comperesults" is spelled as the server-side key stands.
	 */
	public static final String GET_GAME_RATE_PARM[] = {"imid", "installments","comperesults", "username", "version"};
	public static String GET_GAME_RATE_LIST = baseUrl + "getdetailnew.php";
	public static final String GET_GAME_RATE_LIST_PARM[] = {"imid"};
	public static String GET_RATELIST=baseUrl+"ratelist.php";//排行榜接口
	public static final String GET_RATELIST_PARM[] = {"imid","username","results"} ;
	public static String GET_MYRATELIST=baseUrl+"period/myriddlesrate.php";//自我比对接口
	public static final String GET_MYRATELIST_PARM[] = {"imid","username","results"} ;

	// ----------------------历年真题-----------------------
	
	public static String GET_DIAGNOSTICS_LIST=baseUrl+"period/diagnostics_list.php";//历年考试模块
	/**
	 * Each of the three levels of this listing takes a single key: cid at the top, then dirid for
	 * both lower levels.
	 */
	public static final String GET_DIAGNOSTICS_LIST_PARM[] = {"cid"};
	
	public static String GET_DIAGNOSTICS_SUB_LIST=baseUrl+"period/diagnostics_sub_list.php";//历年考试二级目门
	public static final String GET_DIAGNOSTICS_SUB_LIST_PARM[] = {"dirid"};
	
	public static String GET_DIAGNOSTICS_SUB_SUB_LIST=baseUrl+"period/diagnostics_sub_sub_list.php";//历年考试三级目门
	public static final String GET_DIAGNOSTICS_SUB_SUB_LIST_PARM[] = {"dirid"};
	
	public static String GET_DIAGNOSTICS_DETAIL=baseUrl+"period/diagnostics_detail_cid.php";//根据CID历年考试试题模块
	/**
	 * Holds five identifiers. The detail-by-pid variant two entries below needs only pid.
	 */
	public static final String GET_DIAGNOSTICS_DETAIL_PARM[] = {"pid","cid","oneid","threeid","fourid"} ;
	
	public static String GET_DIAGNOSTICS_DETAIL_SYN=baseUrl+"period/diagnostics_detail_pid_syn.php";//根据PID历年考试试题模块
	public static final String GET_DIAGNOSTICS_DETAIL_SYN_PARM[] = {"pid"} ;
	
	public static String GET_SEARCH_BOOK=baseUrl+"period/search_book_content.php";//根据关键字匹配古籍
	/**
	 * The array name has a doubled GET_ prefix, so searching for GET_SEARCH_BOOK_PARM finds
	 * nothing. The same pattern holds for the course and fuzzy-search entries.
	 */
	public static final String GET_GET_SEARCH_BOOK_PARM[] = {"keyword"} ;
	
	public static String GET_SEARCH_COURSE=baseUrl+"period/search_course_content_new.php";//系统课程全文检索
	/**
	 * Pairs with GET_SEARCH_COURSE despite the doubled prefix in its name.
	 */
	public static final String GET_GET_SEARCH_COURSE_PARM[] = {"keyword"} ;
	
	public static String GET_CLASSIC_BOOK=baseUrl+"period/search_classic_book.php";//经典医书全文检索
	public static final String GET_CLASSIC_BOOK_PARM[] = {"keyword"} ;
	
	public static String GET_DIAGNOSTICS_EXAM_CHAPTER=baseUrl+"period/diagnostics_exam_chapter.php";//查询用户做题答案
	/**
	 * The same four names, in the same order, as GET_EXAM_PRACTICE_LIST_PARM further down, but
	 * stored as a separate array.
	 */
	public static final String GET_DIAGNOSTICS_EXAM_CHAPTER_PARM[] = {"loginname","cid","dirid","type"} ;
	
	public static String GET_EXAMDIR_ERROR_FAVS=baseUrl+"period/get_exam_favs_error_dir.php";//根据大类 查询当前收藏
	public static final String GET_EXAMDIR_ERROR_FAVS_PARM[] = {"loginname","cid","type"} ;
	
	public static String GET_EXAMDIR_SUB_ERROR_FAVS=baseUrl+"period/get_exam_sub_favs_error_dir.php";//根据大类 小类 查询当前收藏
	public static final String GET_EXAMDIR_SUB_ERROR_FAVS_PARM[] = {"loginname","cid","sid","type"} ;
	
	public static String GET_SIGLE_EXAM_EID=baseUrl+"period/diagnostics_exam_sigle_eid.php";//根据问题编号 获取单条试题内容
	public static final String GET_SIGLE_EXAM_EID_PARM[] = {"eid"} ;
	
	public static String GET_SUBMIT_DIAGNOSTICS_EXAM_CHAPTER=baseUrl+"period/diagnostics_submit_exam_chapter.php";//提交做题答案信息
	/**
	 * This triple of loginname, cid and examdata recurs in several practice-submission entries
	 * below. Each copy is independent.
	 */
	public static final String GET_SUBMIT_DIAGNOSTICS_EXAM_CHAPTER_PARM[] = {"loginname","cid","examdata"} ;
	
	public static String GET_SMALL_TOOLS_LIST=baseUrl+"period/small_tools_list.php";//小工具列表
	public static final String GET_SMALL_TOOLS_LIST_PARM[] = {} ;
	
	public static String GET_SMALL_TOOLS_DETAIL=baseUrl+"period/small_tools_sigle_detail.php";//单条工具信息获取
	public static final String GET_SMALL_TOOLS_DETAIL_PARM[] = {"uid"} ;
	
	public static String GET_DIAGNOSTICS_NOTESLIST=baseUrl+"period/diagnosticsanalysislist.php";//获取历年试题解析列表
	public static final String GET_DIAGNOSTICS_NOTESLIST_PARM[] = {"eid","page"} ;
	
	/**
	 * The path begins with an underscore after "period/", and it must be kept exactly as written.
	 */
	public static String GET_PRESCRIPTION_LIST=baseUrl+"period/_prescription_game_list.php";//获取电子方剂列表
	public static final String GET_PRESCRIPTION_LIST_PARM[] = {} ;
	
	public static String GET_EDICINEGAME_LIST=baseUrl+"period/_internal_medicine_game_list.php";//获取中医内科列表
	public static final String GET_EDICINEGAME_LIST_PARM[] = {} ;
	
	public static String GET_EXAM_REPORT_ERROR=baseUrl+"period/_submit_exam_report_error.php";//用户错题反馈
	public static final String GET_EXAM_REPORT_ERROR_PARM[] = {"loginname","eid","itype","content"} ;
	
	/**
	 * The four sync levels form a chain. The first level takes no parameters, and levels two
	 * through four each take cid.
	 */
	public static String GET_SYN_ONE=baseUrl+"period/syn_level_one_dir.php";//同步一级目录
	public static final String GET_SYN_ONE_PARM[] = {} ;
	
	public static String GET_SYN_TWO=baseUrl+"period/syn_level_two_dir.php";//同步二级目录
	public static final String GET_SYN_TWO_PARM[] = {"cid"} ;
	
	public static String GET_SYN_THREE=baseUrl+"period/syn_level_three_dir.php";//同步三级目录
	public static final String GET_SYN_THREE_PARM[] = {"cid"} ;
	
	public static String GET_SYN_FOUR=baseUrl+"period/syn_level_four_dir.php";//同步四级目录
	public static final String GET_SYN_FOUR_PARM[] = {"cid"} ;
	
	public static String GET_SYN_DETAIL_COUNT=baseUrl+"period/syn_detail_count.php";//同步课程记录数量
	public static final String GET_SYN_DETAIL_COUNT_PARM[] = {} ;
	
	public static String GET_SYN_EXAM_COUNT=baseUrl+"period/syn_exam_count.php";//同步考试记录数量
	public static final String GET_SYN_EXAM_COUNT_PARM[] = {} ;
	
	
	public static String GET_SYN_DETAIL=baseUrl+"period/syn_detail.php";//同步课程记录
	/**
	 * A range request: startcount and endcount bound the records that are fetched.
	 */
	public static final String GET_SYN_DETAIL_PARM[] = {"cid","startcount","endcount"} ;
	
	public static String GET_SYN_EXAM=baseUrl+"period/syn_exam_list.php";//同步考试列表
	/**
	 * The same range keys as GET_SYN_DETAIL_PARM, but with loginname in place of cid.
	 */
	public static final String GET_SYN_EXAM_PARM[] = {"loginname","startcount","endcount"} ;
	
	
	
	/**
	 * This path has no folder prefix, so it resolves directly under the base.
	 */
	public static String GET_MEDICELCASE=baseUrl+"medicalcaselist.php";//用户医案列表读取
	public static final String GET_MEDICELCASE_PARM[] = {"page"} ;
	
	public static String GET_MEDICELCASE_DETAIL=baseUrl+"medicalcasedetail.php";//用户医案单条详情读取
	public static final String GET_MEDICELCASE_DETAIL_PARM[] = {"uid"} ;
	
	public static String GET_SEARCH_MEDICELCASE = baseUrl+"period/search_course_content_blurry_new.php";//系统课程全文检索（模糊）
	/**
	 * The doubled GET_ prefix again; this array pairs with GET_SEARCH_MEDICELCASE.
	 */
	public static final String GET_GET_SEARCH_MEDICELCASE_PARM[] = {"keyword"};
	
	
	public static String GET_EXAM_PKZN=baseUrl+"period/exam_pkzn_list.php";//用户证卷测评列表读取
	public static final String GET_EXAM_PKZN_PARM[] = {"ksid"} ;
	
	public static String GET_EXAM_PKZN_DETAIL=baseUrl+"period/exam_pkzn_detail.php";//用户证卷测评单条详情读取
	public static final String GET_EXAM_PKZN_DETAIL_PARM[] = {"uid"} ;
	
	public static String GET_EXAM_DIR_LIST=baseUrl+"period/getexam_dir_list.php";//考试大类请求接口
	public static final String GET_EXAM_DIR_LIST_PARM[] = {"ksid","loginname"} ;
	
	public static String GET_EXAM_SUB_DIR_LIST=baseUrl+"period/getexam_sub_dir_list.php";//考试二级类别请求接口
	public static final String GET_EXAM_SUB_DIR_LIST_PARM[] = {"kssubid","loginname"} ;
	
	public static String GET_EXAM_PRACTICE_LIST=baseUrl+"period/get_exam_practice_chapter.php";//在线刷题请求接口
	public static final String GET_EXAM_PRACTICE_LIST_PARM[] = {"loginname","cid","dirid","type"} ;
	
	public static String GET_SUBMIT_PRACTICE_EXAM_CHAPTER_DEL=baseUrl+"period/exam_practice_submit_chapter_delete.php";//在线刷题 清除弱项 答题记录
	public static final String GET_SUBMIT_PRACTICE_EXAM_CHAPTER_DEL_PARM[] = {"loginname","cid","examdata"} ;
	
	public static String GET_SUBMIT_PRACTICE_EXAM_CHAPTER_FAVS_ERROR=baseUrl+"period/exam_practice_submit_chapter_favs_error.php";//在线刷题 加入我的收藏并移除错题 接口
	/**
	 * Holds the same three names as the plain submit entries, plus fitype as a fourth.
	 */
	public static final String GET_SUBMIT_PRACTICE_EXAM_CHAPTER_FAVS_ERROR_PARM[] = {"loginname","cid","examdata","fitype"};
	
	public static String GET_EXAM_MOCK_RESULT_LIST=baseUrl+"period/get_exam_mock_result.php";//在线刷题 获取当前章节已有试卷编号和考试时间和考核目的
	public static final String GET_EXAM_MOCK_RESULT_LIST_PARM[] = {"mid"} ;
	
	public static String GET_EXAM_MOCK_LIST=baseUrl+"period/get_exam_mock_list.php";//在线刷题 获取当前章节已有试卷编号和考试时间
	public static final String GET_EXAM_MOCK_LIST_PARM[] = {"loginname","cid"} ;
	
	public static String GET_SUBMIT_PRACTICE_EXAM_CHAPTER=baseUrl+"period/exam_practice_submit_chapter.php";//在线刷题 提交答题内容接口
	public static final String GET_SUBMIT_PRACTICE_EXAM_CHAPTER_PARM[] = {"loginname","cid","examdata"} ;
	
	public static String GET_SUBMIT_PRACTICE_EXAM_CHAPTER_FAVS=baseUrl+"period/exam_practice_submit_chapter_favs.php";//在线刷题 提交收藏接口
	public static final String GET_SUBMIT_PRACTICE_EXAM_CHAPTER_FAVS_PARM[] = {"loginname","cid","examdata"} ;
	
	public static String GET_SUBMIT_PRACTICE_EXAM_MOCK=baseUrl+"period/exam_practice_submit_mock.php";//在线刷题 提交练习成绩接口
	/**
	 * Holds five names. The order differs from the other submit entries, with cid last.
	 */
	public static final String GET_SUBMIT_PRACTICE_EXAM_MOCK_PARM[] = {"loginname","score","content", "qunumber","cid"} ;
	
	public static String GET_PRACTICE_EXAM_SEARCH=baseUrl+"period/exam_practice_search.php";//在线刷题 题目检索接口
	public static final String GET_PRACTICE_EXAM_SEARCH_PARM[] = {"loginname","cid","keyword"} ;
	
	public static String GET_PRACTICE_ASK_SEARCH=baseUrl+"period/ask_practice_search.php";//在线刷题 问题检索接口
	public static final String GET_PRACTICE_ASK_SEARCH_PARM[] = {"loginname","keyword"} ;
	
	public static String GET_EXAM_ANALYSIS=baseUrl+"period/exam_total_analysis.php";//用户智能答题分析接口
	public static final String GET_EXAM_ANALYSIS_PARM[] = {"loginname","ksid"} ;
	
	public static String GET_VERIFICATION_STATUS=baseUrl+"period/user_verification.php";//用户认证状态查询接口
	public static final String GET_VERIFICATION_STATUS_PARM[] = {"loginname","type"} ;
	
	
	public static String GET_SAVE_THINK_MAP=baseUrl+"period/think_map_save.php";//思维导图保存接口
	/**
	 * Holds six names; sid and nid both come before the content fields.
	 */
	public static final String GET_SAVE_THINK_MAP_PARM[] = {"sid","nid","title","content","loginname","diff"} ;
	
	public static String GET_SIGLE_THINK_MAP=baseUrl+"period/think_map_sigle.php";//思维导图修改读取接口
	public static final String GET_SIGLE_THINK_MAP_PARM[] = {"sid","loginname"} ;
	
	public static String GET_THINK_MAP_DELETE=baseUrl+"period/think_map_delete.php";//思维导图删除接口
	public static final String GET_THINK_MAP_DELETE_PARM[] = {"sid","nid","loginname"} ;
	
	public static String GET_SIGLE_READ_THINK_MAP=baseUrl+"period/think_map_read_sigle_new.php";//思维导图读取内容接口
	/**
	 * Reading uses lid as its key, while saving and deleting use sid and nid.
	 */
	public static final String GET_SIGLE_READ_THINK_MAP_PARM[] = {"lid","loginname","orderby"} ;
	
	public static String GET_SIGLE_FAVS_THINK_MAP=baseUrl+"period/think_map_favs_sigle.php";//思维导图收藏接口
	public static final String GET_SIGLE_FAVS_THINK_MAP_PARM[] = {"lid","loginname"} ;
	
	public static String GET_THINK_MAP_LIST=baseUrl+"period/think_map_list.php";//思维导图列表读取接口
	public static final String GET_THINK_MAP_LIST_PARM[] = {"loginname"} ;
	
	public static String GET_MAP_BASE_LIST=baseUrl+"period/map_base_list.php";//证型列表读取接口
	public static final String GET_MAP_BASE_LIST_PARM[] = {"cid"} ;
	
	public static String GET_MAP_BASE_CHAPTER_LIST=baseUrl+"period/map_base_chapter_list.php";//证型下思维导图列表读取
	public static final String GET_MAP_BASE_CHAPTER_LIST_PARM[] = {"mid","keyword"} ;
	
	public static String GET_MAP_MY_FAVS_LIST=baseUrl +"period/map_my_favs_list.php";//我的收藏列表读取
	/**
	 * The array name drops the LIST part of its address field's name, so it is matched to
	 * GET_MAP_MY_FAVS_LIST only by its position right after it.
	 */
	public static final String GET_MAP_MY_FAVS_PARM[] = {"loginname","keyword"};
	
	public static String GET_MAP_MY_FAVS_EDIT=baseUrl +"period/map_my_favs_edit.php";//我的收藏、修改、删除、排序
	/**
	 * The same four names as STUDENT_NOTES_EDIT_PARM, but stored as a separate array.
	 */
	public static final String GET_MAP_MY_FAVS_EDIT_PARM[] = {"loginname","nid","nname","type"};
	
	public static String GET_MAP_MY_FAVS_DETAIL_LIST=baseUrl +"period/map_my_favs_detail_list.php";//我的收藏、明细收藏、检索收藏
	/**
	 * The same four names, in the same order, as STUDENT_NOTES_DETAIL_LIST_PARM.
	 */
	public static final String GET_MAP_MY_FAVS_DETAIL_LIST_PARM[] ={"loginname","nid","page","keyword"};
	
	public static String GET_MAP_SEARCH=baseUrl +"period/map_base_search.php";//思维导图检索
	public static final String GET_MAP_SEARCH_PARM[] ={"mid","keyword"};
	
	public static String GET_USER_TRJECTORY=baseUrl + "period/syn_user_trajectory.php";//用户数据同步自动同步接口
	/**
	 * Holds four names, with the payload passed under "data".
	 */
	public static final String GET_USER_TRJECTORY_PARM[] ={"type","loginname","ifunction","data"};
	
	public static String GET_USER_LOGOUT_INFO=baseUrl + "period/userlogout.php";//用户账号注销接口
	public static final String GET_USER_LOGOUT_INFO_PARM[] ={"loginname"};
	
	// ----------------------电子病案-----------------------
	public static String GET_NOTESDETAIL = baseUrl + "notesreadsigle.php";
	/**
	 * The notes entries sit directly under the base, without a folder prefix.
	 */
	public static final String GET_NOTESDETAIL_PARM[] = {"nid"};
	public static String GET_NOTESLIST = baseUrl + "noteslistnew.php";
	public static final String GET_NOTESLIST_PARM[] = {"notestype", "parentid","subid", "page"};
	public static String GET_SUBMIT_NOTES = baseUrl + "submitnotes.php";
	/**
	 * Holds seven names, with createby and createbyname at the end.
	 */
	public static final String GET_SUBMIT_NOTES_PARM[] = {"parentid", "subid","notestype", "notetitle", "notescontent", "createby", "createbyname"};

	// ----------------------第三方面板-----------------------
	public static String GET_WENXIN = baseUrl + "gswenxinads.php";
	/**
	 * Declares no parameters.
	 */
	public static final String GET_WENXIN_PARM[] = {};
	// ----------------------医案提交-----------------------
	public static String GET_DISEASELIST = baseUrl + "diseasesearch.php";
	public static final String GET_DISEASELIST_PARM[] = {"keyword"};
	public static String GET_DISEASECONTENT = baseUrl+"diseasedetaillink.php";
	public static final String GET_DISEASECONTENT_PARM[] = {"diseaseid"};
	
	public static String GET_SUBMITWRITELOG = baseUrl + "new/submitwritelog.php";
	/**
	 * Holds eight names. The last three carry record and image data.
	 */
	public static final String GET_SUBMITWRITELOG_PARM[] = {"loginname","cid","chid", "entryid","learnexp","recordpath","recordtimes","imglist"};
	
		
	// ----------------------活动工作流-----------------------
	public static String ACTIVE_MAIN = baseUrl+"new/myhome_new.php";
	/**
	 * The activity entries key the user by imid rather than loginname.
	 */
	public static final String ACTIVE_MAIN_PARM[] ={"imid"};
	public static String ACTIVE_TIPS = baseUrl+"new/acttips.php";
	public static final String ACTIVE_TIPS_PARM[] ={};
	public static String MY_ACTIVE_LIST = baseUrl+"activity/myactivity.php";
	public static final String MY_ACTIVE_LIST_PARM[] ={"imid"};

	public static String CHAPTER_DETAIL = baseUrl+"new/chapterdetail.php";
	public static final String CHAPTER_DETAIL_PARM[] ={"loginname","cid","chid"};

	public static String CHAPTER_DETAIL_PAY = baseUrl+"new/submitchapterdetail.php";
	public static final String CHAPTER_DETAIL_PAY_PARM[] ={"loginname","cid","chid"};

	public static String ACTIVE_SINGING = baseUrl+"activity/registrationdetails.php";
	public static final String ACTIVE_SINGING_PARM[] ={"imid","acid"};

	public static String ACTIVE_SINGED = baseUrl+"activity/afterregistration.php";
	/**
	 * Holds five names and extends ACTIVE_SINGING_PARM with three more fields.
	 */
	public static final String ACTIVE_SINGED_PARM[] ={"imid","acid","displayname","money","qqnumber"};

	public static String ACTIVE_WORKING = baseUrl+"activity/participatingin.php";
	public static final String ACTIVE_WORKING_PARM[] ={"imid","acid"};

	public static String ACTIVE_OTHER= baseUrl+"activity/noentry.php";
	public static final String ACTIVE_OTHER_PARM[] ={"imid","acid","type"};

	public static String ACTIVE_RANK = baseUrl+"new/acratelist.php";
	public static final String ACTIVE_RANK_PARM[] ={"cid","chid"};

	public static String ACTIVE_RANK_PERSAON = baseUrl+"new/acratedetaillist.php";
	public static final String ACTIVE_RANK_PERSAON_PARM[] ={"cid","chid","rtotal"};

	public static String ACTIVE_MAIN_DES = baseUrl+"course/propagandaview.php";
	public static final String ACTIVE_MAIN_DES_PARM[] ={"imid","prid"};

	public static String WRITE_LOG_MAIN = baseUrl+"activity/writelog.php";
	/**
	 * The same four names as WRITE_LOG_MAIN_TEST_PARM, stored as a separate array.
	 */
	public static final String WRITE_LOG_MAIN_PARM[] ={"imid","scid","rdate","sysimid"};
	public static String WRITE_LOG_MAIN_NEW = baseUrl+"new/taskdetail.php";
	/**
	 * This four-name list recurs in the yellow, case, typhoid, points and prescription task-detail
	 * entries below.
	 */
	public static final String WRITE_LOG_MAIN_NEW_PARM[] ={"cid","chid","loginname","selectnumber"};
	public static String WRITE_LOG_MAIN_YELLOW = baseUrl+"new/taskdetailyellow.php";
	public static final String WRITE_LOG_MAIN_YELLOW_PARM[] ={"cid","chid","loginname","selectnumber"};
	public static String WRITE_LOG_MAIN_TEST = baseUrl+"activity/test.php";
	public static final String WRITE_LOG_MAIN_TEST_PARM[] ={"imid","scid","rdate","sysimid"};
	public static String COURSE_CHAPTER = baseUrl+"new/mycourse.php";
	public static final String COURSE_CHAPTER_PARM[] ={"cid","loginname"};

	public static String LOOK_DOCOTOR_CASE = baseUrl+"new/taskdetailcaseanalysis.php";
	public static final String LOOK_DOCOTOR_CASE_PARM[] ={"cid","chid","loginname","selectnumber"};

	public static String SUBMIT_DOCOTOR_CASE = baseUrl+"new/submitwritelogcaseanalysis.php";
	/**
	 * The literal continues onto the next line and holds eleven names in total.
	 */
	public static final String SUBMIT_DOCOTOR_CASE_PARM[] ={"cid","chid","loginname","entryid",
			"learnexp","diagnosis","governinglaw","prescription","squaregroup","dose","doctororders"};

	public static String LOOK_PHOID_DETAILS = baseUrl+"new/taskdetailtyphoid.php";
	public static final String LOOK_PHOID_DETAILS_PARM[] ={"cid","chid","loginname","selectnumber"};

	public static String SUBMIT_PHOID_DETAILS = baseUrl+"new/submitwritetyphoid.php";
	/**
	 * A two-line literal of eight names. SUBMIT_PRES_DETAILS_PARM has the same contents in the
	 * same order.
	 */
	public static final String SUBMIT_PHOID_DETAILS_PARM[] ={"cid","chid","loginname","entryid",
			"learnexp","imglist","recordpath","recordtimes"};

	public static String LOOK_POINT_DETAILS = baseUrl+"new/taskdetailpoints.php";
	public static final String LOOK_POINT_DETAILS_PARM[] ={"cid","chid","loginname","selectnumber"};

	public static String SUBMIT_POINT_DETAILS = baseUrl+"new/submitwritepoints.php";
	/**
	 * A two-line literal of six names, ending at imglist.
	 */
	public static final String SUBMIT_POINT_DETAILS_PARM[] ={"cid","chid","loginname","entryid",
			"learnexp","imglist"};

	public static String LOOK_PRES_DETAILS = baseUrl+"new/taskdetailprescription.php";
	public static final String LOOK_PRES_DETAILS_PARM[] ={"cid","chid","loginname","selectnumber"};

	public static String SUBMIT_PRES_DETAILS = baseUrl+"new/submitwriteprescription.php";
	public static final String SUBMIT_PRES_DETAILS_PARM[] ={"cid","chid","loginname","entryid",
			"learnexp","imglist","recordpath","recordtimes"};

	/**
	 * The digits are part of the path and must be kept when the path is edited.
	 */
	public static String GET_PRICE_LIST = baseUrl+"period/getpricelist62.php";
	public static final String GET_PRICE_LIST_PARM[] ={"loginname"};

	public static String CHAPTER_PAY = baseUrl+"new/submitchapterpay.php";
	public static final String CHAPTER_PAY_PARM[] ={"loginname","cid","chid","flag"};

	public static String GET_SUBMIT_PRICE_LIST = baseUrl+"new/submitpricelist.php";
	public static final String GET_SUBMIT_PRICE_LIST_PARM[] ={"loginname","flag"};

	public static String GET_SUBMIT_PAY_SIGN = baseUrl+"period/paysign.php";
	public static final String GET_SUBMIT_PAY_SIGN_PARM[] ={"loginname"};


	public static String OUTTRADENO = baseUrl+"new/submitouttradeno.php";
	/**
	 * A two-line literal of eight names, beginning with outtradeno.
	 */
	public static final String OUTTRADENO_PARM[] ={"outtradeno","loginname","dloginname",
			"freegold","type","puid","price","subpuid"};

	// -----------------研习录--------------

	public static String STUDENT_NOTES_LIST = baseUrl+"studynotes/noteshome.php";
	/**
	 * Holds the same two names as GET_MAP_MY_FAVS_PARM.
	 */
	public static final String STUDENT_NOTES_LIST_PARM[] ={"loginname","keyword"};
	public static String STUDENT_NOTES_EDIT = baseUrl+"studynotes/notesedit.php";
	public static final String STUDENT_NOTES_EDIT_PARM[] ={"loginname","nid","nname","type"};
	public static String STUDENT_NOTES_SEQNO = baseUrl+"studynotes/notesseqno.php";
	/**
	 * Ordering is sent as a single "jsondata" value, not as one parameter per item.
	 */
	public static final String STUDENT_NOTES_SEQNO_PARM[] ={"loginname","jsondata"};
	public static String STUDENT_NOTES_DETAIL_LIST = baseUrl+"studynotes/notesdetaillist.php";
	public static final String STUDENT_NOTES_DETAIL_LIST_PARM[] ={"loginname","nid","page","keyword"};

	public static String STUDENT_NOTES_DETAIL_EDIT = baseUrl+"studynotes/notesedetaildit.php";
	/**
	 * Holds seven names, with notestag last.
	 */
	public static final String STUDENT_NOTES_DETAIL_EDIT_PARM[] ={"loginname","sid","nid","title","content","type","notestag"};

	//每日任务

	public static String DAY_TASK_LIST = baseUrl+"daytask/getdaytask.php";
	/**
	 * Holds one name, loginname.
	 */
	public static final String DAY_TASK_LIST_PARM[] ={"loginname"};

	public static String TRAINING_HOME = baseUrl+"studynotes/training_home.php";
	public static final String TRAINING_HOME_PARM[] ={};
	public static String TRAINING_HOME_DETAILS = baseUrl+"studynotes/training_detail.php";
	public static final String TRAINING_HOME_DETAILS_PARM[] ={"trid"};
	public static String TRAINING_Like = baseUrl+"studynotes/training_like.php";
	/**
	 * The mixed-case field name must be used exactly as declared.
	 */
	public static final String TRAINING_Like_PARM[] ={"trid"};

	public static String TRAINING_LIST_QUERY= baseUrl+"studynotes/training_query.php";
	/**
	 * Queries by tcode and tname.
	 */
	public static final String TRAINING_LIST_QUERY_PARM[] ={"tcode","tname"};
	public static String TRAINING_HELP = baseUrl+"studynotes/training_help.php";
	public static final String TRAINING_HELP_PARM[] ={};

	//同步
	public static String GET_SYS_HTML_DETAL = baseUrl+"gethtmldetail.php";
	/**
	 * Holds three names, ending with imei.
	 */
	public static final String GET_SYS_HTML_DETAL_PARM[] ={"pid","loginname","imei"};
	public static String GET_VERSION_NAME = baseUrl+"getversion.php";
	public static final String GET_VERSION_NAME_PARM[] ={"version"};
	public static String GET_USER_SHARE = baseUrl+"period/daycheckshare.php";
	public static final String GET_USER_SHARE_PARM[] ={"loginname","itype"};
	public static String GET_USER_REG = baseUrl+"period/getuser.php";
	public static final String GET_USER_REG_PARM[] ={"loginname","version"};
	public static String GET_USER_CONTROL = baseUrl+"period/getusercontrol.php";
	/**
	 * Holds six names. The token variant below replaces sessionid with token and adds isphone as a
	 * seventh.
	 */
	public static final String GET_USER_CONTROL_PARM[] ={"loginname","version","sessionid","phonemodel","phonecarrier","imei"};
	public static String GET_USER_CONTROL_TOKEN = baseUrl+"period/getusercontroltoken.php";
	public static final String GET_USER_CONTROL_TOKEN_PARM[] ={"loginname","version","token","phonemodel","phonecarrier","imei","isphone"};
	
	
	public static String GET_FEED_BACK = baseUrl+"feedbacksubmit.php";
	/**
	 * Holds three names, keyed by imid.
	 */
	public static final String GET_FEED_BACK_PARM[] ={"imid","fcontent", "contactme"};
	public static String GET_FEED_BACK_LIST = baseUrl+"getfeebacklist.php";
	public static final String GET_FEED_BACK_LIST_PARM[] ={};
	public static String GET_USER_USER_INFO = baseUrl+"new/viewpersion.php";
	public static final String GET_USER_USER_INFO_PARM[] ={"loginname"};
	public static String GET_USER_UPDATE_INFO = baseUrl+"period/updatenickname.php";
	public static final String GET_USER_UPDATE_INFO_PARM[] ={"loginname","nickname","nicknamedes"};
	public static String GET_USER_REG_QQ = baseUrl+"period/qqlogin.php";
	/**
	 * Holds eight names. The variant below drops imid and token, and names its image field
	 * wximgurl.
	 */
	public static final String GET_USER_REG_QQ_PARM[] ={"imid","nickname","gender","version","token","openid","qqimgurl","nicknamedes"};
	public static String GET_USER_REG_WX = baseUrl+"period/wxlogin.php";
	public static final String GET_USER_REG_WX_PARM[] ={"nickname","gender","version","openid","wximgurl","nicknamedes"};
	
	public static String GET_USER_CHECK = baseUrl+"period/getusercheck.php";
	/**
	 * Checks credentials under the keys username and password.
	 */
	public static final String GET_USER_CHECK_PARM[] ={"imid","username","password"};
	public static String GET_USER_LOGIN_MODE = baseUrl+"period/getuserloginmode.php";
	public static final String GET_USER_LOGIN_MODE_PARM[] ={"username"};
	
	public static String GET_USER_REG_PERSON = baseUrl+"period/getuserregnew.php";
	/**
	 * Holds eight names, with imgbase64 as the seventh.
	 */
	public static final String GET_USER_REG_PERSON_PARM[] ={"imid","nickname","regtype","version","loginname","loginpassword","imgbase64","nicknamedes"};

	public static String GET_USER_MODIFY_IMG = baseUrl+"new/getmodifyimg.php";
	public static final String GET_USER_MODIFY_IMG_PARM[] ={"loginname","imgbase64"};

	public static String GET_USER_RESET_PASSWORD = baseUrl+"sms/resetpassword.php";
	/**
	 * Sits under "sms/" and requires verifycode together with the new password.
	 */
	public static final String GET_USER_RESET_PASSWORD_PARM[] ={"loginname","password","verifycode"};

	public static String GET_USER_SEND_VERCODE = baseUrl+"sms/sendsms.php";
	/**
	 * Holds two names: phone, then itype.
	 */
	public static final String GET_USER_SEND_VERCODE_PARM[] ={"phone","itype"};

	public static String GET_USER_FILE_UPLOAD = baseUrl+"period/s_file_upload.php";
	/**
	 * Holds five names describing the file.
	 */
	public static final String GET_USER_FILE_UPLOAD_PARM[] ={"uname","uphone","filepath","filename","filesize"};
	// Stand-in for the Aliyun storage: ALYHttpConn keeps the uploaded files with the app's server.
	public static String UPLOAD_ALIYUN_FILE = baseUrl+"oss/";

	public static String GET_USER_BINDING_PHONE= baseUrl+"sms/bindingphone.php";
	/**
	 * Holds five names, with verifycode last.
	 */
	public static final String GET_USER_BINDING_PHONE_PARM[] ={"loginname","phone","password","regtype","verifycode"};
//----------------用户充值-------------------------
	public static String GET_EXCHANGE = baseUrl+"getexchange.php";
	/**
	 * Declares no parameters.
	 */
	public static final String GET_EXCHANGE_PARM[] ={};
	public static String GET_SUBMIT_EXCHANGE_SUBMIT = baseUrl+"exchangesubmit.php";
	public static final String GET_SUBMIT_EXCHANGE_SUBMIT_PARM[] ={"imid","exnumber","username","telphone","changeType"};
	public static String GET_SUBMIT_EXCHANGEALL = baseUrl+"period/exchangeall.php";
	/**
	 * Holds eight names. The first key is spelled "loginame", and it must be kept exactly as
	 * written.
	 */
	public static final String GET_SUBMIT_EXCHANGEALL_PARM[] ={"loginame","username","usertel","exchangetype","exchangenumber","exchangemoney","freegold","typename"};
//----------------用户医案-------------------------
public static String GET_BBSLIST= baseUrl+"bbslist02.php";
/**
 * The forum list endpoints pair a key with "page" for paging.
 */
public static final String GET_BBSLIST_PARM[] ={"catid","page"};

public static String GET_MYBBSLIST=baseUrl+"bbsmylist02.php";
/**
 * The same names as the advice and host list arrays, each stored separately.
 */
public static final String GET_MYBBSLIST_PARM[] ={"imid","page"};

public static String GET_MYADVICEBBSLIST=baseUrl+"bbsmyadvicelist02.php";
public static final String GET_MYADVICEBBSLIST_PARM[] ={"imid","page"};

public static String GET_HOSTBBSLIST=baseUrl+"bbshostlist02.php";
public static final String GET_HOSTBBSLIST_PARM[] ={"imid","page"};

public static String GET_BBSDETAILLIST=baseUrl+"bbsdetaillink.php";
public static final String GET_BBSDETAILLIST_PARM[] ={"bbsid","page"};

public static String GET_BBSDELETE=baseUrl+"bbsdetaildelete.php";
public static final String GET_BBSDELETE_PARM[] ={"bbsid","loginname"};

public static String GET_BBSSUBMIT=baseUrl+"bbssubmit01.php";
/**
 * A two-line literal of nine names. The doubled GET_ prefix pairs it with GET_BBSSUBMIT.
 */
public static final String GET_GET_BBSSUBMIT_PARM[] ={"catid","title","question","bbstype","reward","stickyday","createby","createbyname",
												"imglist"};

public static String GET_BBS_REPLY_SUBMIT=baseUrl+"bbsreplysubmit.php";
/**
 * Holds four names, with replyby and replybyname last.
 */
public static final String GET_BBS_REPLY_SUBMIT_PARM[] = {"bbsid", "replycontent", "replyby","replybyname"};

public static String GET_BBSTOPFIVELIST = baseUrl+"bbslisttop4.php";
/**
 * Declares no parameters.
 */
public static final String GET_BBSTOPFIVELIST_PARM[] = {};
//------------------中医典籍-------------------------------------------------------
	
		public static String GET_YA_BY_TYPE = baseUrl+"period/b_y_cat_list.php";
		/**
		 * The top-level category list takes no parameters, and its sub-list takes yaid.
		 */
		public static final String GET_YA_BY_TYPE_PARM[] = {};
	
		public static String GET_YA_SUB_BY_TYPE = baseUrl+"period/b_y_sub_cat_list.php";
		public static final String GET_YA_SUB_BY_TYPE_PARM[] = {"yaid"};
	
		public static String GET_BOOK_TYPE = baseUrl+"period/b_book_cat_list.php";
		public static final String GET_BOOK_TYPE_PARM[] = {};
	
		public static String GET_BOOKS_BY_TYPE = baseUrl+"period/b_book_cid_list.php";
		/**
		 * Books are listed by sid, then read by bid or by pid.
		 */
		public static final String GET_BOOKS_BY_TYPE_PARM[] = {"sid"};
	
		public static String GET_BOOKS_BY_KEYWORD = baseUrl+"period/b_book_search_keyword.php";
		public static final String GET_BOOKS_BY_KEYWORD_PARM[] = {"keyword"};
		
		public static String GET_BOOK_DIR = baseUrl+"period/b_book_dir_list.php";
		public static final String GET_BOOK_DIR_PARM[] = {"bid"};
		
		public static String GET_BOOK_CONTENT = baseUrl+"period/b_book_read.php";
		/**
		 * The same single name as GET_BOOK_DIR_PARM and GET_BOOK_CONTENT_DIR_PARM, each a separate
		 * array.
		 */
		public static final String GET_BOOK_CONTENT_PARM[] = {"bid"};
		
		public static String GET_BOOK_PID_CONTENT = baseUrl+"period/b_book_read_pid.php";
		public static final String GET_BOOK_PID_CONTENT_PARM[] = {"pid"};
		
		public static String GET_BOOK_CONTENT_DIR = baseUrl+"period/b_book_dir_read.php";
		public static final String GET_BOOK_CONTENT_DIR_PARM[] = {"bid"};
		
		
		public static String GET_ELDIR = baseUrl+"period/llk_dir.php";
		/**
		 * Holds three names; the "llk_" paths below all share this section.
		 */
		public static final String GET_ELDIR_PARM[] = {"pid","parentid","loginname"};
		
		public static String GET_ELDIR_FAVS = baseUrl+"period/llk_favs_dir_list.php";
		public static final String GET_ELDIR_FAVS_PARM[] = {"loginname","itype"};
		
		public static String GET_ELDIR_FAVS_SUB = baseUrl+"period/llk_favs_sub_dir_list.php";
		public static final String GET_ELDIR_FAVS_SUB_PARM[] = {"loginname","sid","itype"};
		
		public static String GET_ELCONTENT = baseUrl+"period/llk_content.php";
		public static final String GET_ELCONTENT_PARM[] = {"did","loginname"};
		
		public static String GET_ELCONTENT_SIGLE = baseUrl+"period/llk_content_sigle.php";
		public static final String GET_ELCONTENT_SIGLE_PARM[] = {"pid","gid","loginname"};
		
		
		public static String GET_ELCONTENT_DETAIL = baseUrl+"period/llk_content_detail.php";
		public static final String GET_ELCONTENT_DETAIL_PARM[] = {"did","loginname"};
		
		public static String GET_ELCONTENT_FAVS = baseUrl+"period/llk_favs.php";
		/**
		 * Holds five names; isfavs is in the fourth position.
		 */
		public static final String GET_ELCONTENT_FAVS_PARM[] = {"pid","gid","loginname","isfavs","type"};
		
		public static String GET_ELCONTENT_TOTAL = baseUrl+"period/llk_total.php";
		/**
		 * Holds three names, with the batch sent as "jsondata".
		 */
		public static final String GET_ELCONTENT_TOTAL_PARM[] = {"loginname","pid","jsondata"};
		
		public static String GET_ELCONTENT_DAY = baseUrl+"period/llk_day_task.php";
		public static final String GET_ELCONTENT_DAY_PARM[] = {"loginname"};
		
		public static String GET_ELCONTENT_DAY_DETAIL = baseUrl+"period/llk_day_task_detail.php";
		/**
		 * The same two names as GET_ELCONTENT_DAY_POST_PARM, stored as a separate array.
		 */
		public static final String GET_ELCONTENT_DAY_DETAIL_PARM[] = {"loginname","groupid"};
		
		public static String GET_ELCONTENT_DAY_POST = baseUrl+"period/llk_day_task_post.php";
		public static final String GET_ELCONTENT_DAY_POST_PARM[] = {"loginname","groupid"};
		
		public static String GET_ELCONTENT_RATE = baseUrl+"period/llk_rate.php";
		public static final String GET_ELCONTENT_RATE_PARM[] = {"loginname"};
		
		public static String GET_EL_ANALYSIS = baseUrl+"period/llk_total_analysis.php";
		public static final String GET_EL_ANALYSIS_PARM[] = {"loginname"};
		
		public static String GET_CH_MED_QUERY = baseUrl+"period/zh_key_query.php";
		/**
		 * Holds two names: loginname, then the query as "jsondata".
		 */
		public static final String GET_CH_MED_QUERY_PARM[] = {"loginname","jsondata"};
		
}
