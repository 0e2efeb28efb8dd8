/*
 * Acts as a stateless static facade. Each public method takes a Context, an int status, a
 * StringCallbackListener and optional extra arguments. It hands all four unchanged to
 * HttpPostConn.getBaseHttpPost, together with one fixed pair of HttpServicesURL constants: an
 * address constant third, then its matching parameter constant fourth. No method reads, validates
 * or transforms its inputs, keeps fields, catches exceptions or returns a value, so any outcome
 * reaches the caller only through what getBaseHttpPost does with the listener. Calls share no
 * state here and need no particular order; the only thing that tells one method from another is
 * which constant pair it passes.
 */
package com.prirozo.Control.NetHttpWork;

import android.content.Context;

/**
 * Http交互实现：
 * 每个方法对应一个服务端接口，统一通过HttpPostConn提交POST请求
 */
public class HttpService
{
    /**
     * 获取主页广告
     *
     * @param ct
     * @param status
     * @param listener
     */
    public static void getMainAds(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Extra arguments are optional: calling with none makes objects a zero-length array, not
        // null, and that empty array is forwarded as is.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ADS, HttpServicesURL.GET_ADS_PARM, listener,objects);
    }

    /**
     * 登录判断
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserCheck(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // objects goes into getBaseHttpPost's varargs slot as the same array reference, because
        // Java does not wrap an Object[] again; for example ("u", "p") arrives as a two-element
        // array.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_CHECK, HttpServicesURL.GET_USER_CHECK_PARM, listener, objects);
    }

    /**
     * 用户在线，离线状态更新
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserControlsToken(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // status is neither read nor range-checked here, so 0, a negative value or any other int
        // reaches getBaseHttpPost unchanged.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_CONTROL_TOKEN, HttpServicesURL.GET_USER_CONTROL_TOKEN_PARM, listener, objects);
    }

    /**
     * 非即时通信状态更新
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserControls(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing here checks ct or listener for null; a null is handed straight through, and how
        // it is handled depends on getBaseHttpPost.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_CONTROL, HttpServicesURL.GET_USER_CONTROL_PARM, listener, objects);
    }

    /**
     * 广告返回
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getAdsControls(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The address constant must stay in third position and its _PARM partner in fourth;
        // swapping them would put each into the other's parameter slot.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ADS_CONTROL, HttpServicesURL.GET_ADS_CONTROL_PARM, listener, objects);
    }

    /**
     * 用户注册
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserReg(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Primitive extras are autoboxed, so getUserReg(ct, 1, l, 18) puts an Integer with value
        // 18 into objects[0].
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_REG, HttpServicesURL.GET_USER_REG_PARM, listener, objects);
    }

    /**
     * 完善用户信息
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserRegPerson(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // No try/catch surrounds the call, so any runtime exception thrown by getBaseHttpPost
        // propagates to whoever called this method.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_REG_PERSON, HttpServicesURL.GET_USER_REG_PERSON_PARM, listener, objects);
    }

    /**
     * 第三方登录注册QQ
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserRegQQ(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // An int[] passed as the only extra is not an Object[], so it becomes a single element and
        // objects has length 1.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_REG_QQ, HttpServicesURL.GET_USER_REG_QQ_PARM, listener, objects);
    }

    /**
     * 第三方登录注册微信
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserRegWX(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // A String[] passed as the only extra is itself an Object[], so it becomes objects
        // directly rather than being wrapped as one element.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_REG_WX, HttpServicesURL.GET_USER_REG_WX_PARM, listener, objects);
    }

    /**
     * 获取版本号
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getVersionName(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Passing a lone null literal as the extra makes objects itself null; cast it to Object to
        // send a one-element array holding null instead.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_VERSION_NAME, HttpServicesURL.GET_VERSION_NAME_PARM, listener, objects);
    }

    /**
     * 发送短信
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getSmsSend(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Everything up to the handoff runs on the calling thread; this method starts no thread of
        // its own.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_SEND_VERCODE, HttpServicesURL.GET_USER_SEND_VERCODE_PARM, listener, objects);
    }


    /**
     * 第三方登录验证互联用户名
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getIdentifi(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Returns void, so a caller cannot read a result here; anything that comes back can only
        // be delivered through listener.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_IDENTIFI, HttpServicesURL.GET_IDENTIFI_PARM, listener, objects);
    }

    /**
     * 找回密码
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getResetPassword(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The order of the extras is kept exactly as written, so objects[0] is the first extra the
        // caller passed.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_RESET_PASSWORD, HttpServicesURL.GET_USER_RESET_PASSWORD_PARM, listener, objects);
    }

    /**
     * 修改密码
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getModifyPassword(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Two calls with different status values but the same constants reach getBaseHttpPost as
        // two separate calls; nothing here merges them.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_LOGIN_MODIFY, HttpServicesURL.GET_USER_LOGIN_MODIFY_PARM, listener, objects);
    }

    /**
     * 修改用户信息
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void updateUserInfo(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // A duplicate call with identical arguments is forwarded again, because this class keeps
        // no record of earlier calls.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_UPDATE_INFO, HttpServicesURL.GET_USER_UPDATE_INFO_PARM, listener, objects);
    }


    /**
     * 查询用户信息
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserInfo(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // ct is only passed on and never stored, so this class holds no reference to the Context
        // after the method returns.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_USER_INFO, HttpServicesURL.GET_USER_USER_INFO_PARM, listener, objects);
    }

    /**
     * 修改用户头像
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserMondifyImg(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Pointing this method at another endpoint means changing only this constant pair; callers
        // keep the same four-argument signature.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_MODIFY_IMG, HttpServicesURL.GET_USER_MODIFY_IMG_PARM, listener, objects);
    }


    /**
     * 用户分享
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserShare(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The method is static and the class has no fields, so concurrent calls from several
        // threads share nothing inside this class.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_SHARE, HttpServicesURL.GET_USER_SHARE_PARM, listener, objects);
    }

    /**
     * 获取用户轨迹
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getUserTrjectory(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // objects may mix types; for example ("id", 7, true) becomes {String, Integer, Boolean} in
        // that order.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_TRJECTORY, HttpServicesURL.GET_USER_TRJECTORY_PARM, listener, objects);
    }

    /**
     * 退出
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void logoutUserInfo(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // This constant pair appears in no other method of this class, so editing it affects only
        // callers of logoutUserInfo.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_LOGOUT_INFO, HttpServicesURL.GET_USER_LOGOUT_INFO_PARM, listener, objects);
    }


    /*******
     * 绑定手机
     *********/
    public static void getBindingPhone(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The number of extras is not counted or checked; a call with three extras and a call with
        // none compile and are forwarded the same way.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_BINDING_PHONE, HttpServicesURL.GET_USER_BINDING_PHONE_PARM, listener, objects);
    }

    /**
     * Has no doc comment but keeps the shape of its neighbours: any status and any extras are
     * accepted, and nothing is returned.
     */
    public static void getSmallToolsList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The compiler cannot check that the extras fit the parameter constant, since objects is
        // typed only as Object.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SMALL_TOOLS_LIST, HttpServicesURL.GET_SMALL_TOOLS_LIST_PARM, listener, objects);
    }

    /**
     * Same signature as getSmallToolsList above; the only difference is the constant pair it
     * forwards.
     */
    public static void getSmallToolsDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Apart from this constant pair, the caller's own status value is the only thing this code
        // passes that could tell this call apart from the list call.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SMALL_TOOLS_DETAIL, HttpServicesURL.GET_SMALL_TOOLS_DETAIL_PARM, listener, objects);
    }

    /**
     * Takes the same four parameters as every other method here, and leaves the caller's status
     * and extras untouched.
     */
    public static void getChapterDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // CHAPTER_DETAIL has no GET_ prefix, unlike most constants used here, but it still
        // occupies the usual third position.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.CHAPTER_DETAIL, HttpServicesURL.CHAPTER_DETAIL_PARM, listener, objects);
    }

    /**
     * 课程列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getCourseChapterList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Example: getCourseChapterList(ct, 2, l) sends status 2 and an empty objects array along
        // with its constant pair.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.COURSE_CHAPTER, HttpServicesURL.COURSE_CHAPTER_PARM, listener, objects);
    }

    /**
     * 查询课程
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getSearchCourse(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The parameter constant is GET_GET_SEARCH_COURSE_PARM; this pairing is written by hand
        // and not derived from GET_SEARCH_COURSE, so rename both together.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SEARCH_COURSE, HttpServicesURL.GET_GET_SEARCH_COURSE_PARM, listener, objects);
    }
    /**
     * 查询病例
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getSearchMedicalCase(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The parameter constant also carries a doubled GET_ prefix here; keep both names in step
        // when editing HttpServicesURL.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SEARCH_MEDICELCASE, HttpServicesURL.GET_GET_SEARCH_MEDICELCASE_PARM, listener, objects);
    }

    /**
     * 诊断考试
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiagnosticsList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // First of several diagnostics wrappers that differ only in their constants; nothing here
        // makes one depend on another or forces an order of calls.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DIAGNOSTICS_LIST, HttpServicesURL.GET_DIAGNOSTICS_LIST_PARM, listener, objects);
    }

    /**
     * 诊断考试-第二层
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiagnosticsSubList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded independently; this method does not require getDiagnosticsList to have run
        // first.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DIAGNOSTICS_SUB_LIST, HttpServicesURL.GET_DIAGNOSTICS_SUB_LIST_PARM, listener, objects);
    }

    /**
     * 诊断考试-第三层
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiagnosticsSubSubList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing here carries a value over from the second-level call; only this call's own
        // extras reach getBaseHttpPost.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DIAGNOSTICS_SUB_SUB_LIST, HttpServicesURL.GET_DIAGNOSTICS_SUB_SUB_LIST_PARM, listener, objects);
    }

    /**
     * 诊断考试-题详情
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiagnosticsDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // objects is not copied in this method, so getBaseHttpPost receives the array that was
        // built for this call.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DIAGNOSTICS_DETAIL, HttpServicesURL.GET_DIAGNOSTICS_DETAIL_PARM, listener, objects);
    }

    /**
     * 诊断考试-解析标签
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiagnosticsDetailPidSyn(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Example: getDiagnosticsDetailPidSyn(ct, 5, l, "x") forwards status 5 and the one-element
        // array {"x"}.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DIAGNOSTICS_DETAIL_SYN, HttpServicesURL.GET_DIAGNOSTICS_DETAIL_SYN_PARM, listener, objects);
    }

    /**
     * 获取典籍列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getClassicBook(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing is cached: each call forwards again, even when the same request was made moments
        // before.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_CLASSIC_BOOK, HttpServicesURL.GET_CLASSIC_BOOK_PARM, listener, objects);
    }

    /**
     * 获取词条解释
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBookPidContent(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Extras are forwarded by position, so swapping two arguments at the call site swaps them
        // in objects as well.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BOOK_PID_CONTENT, HttpServicesURL.GET_BOOK_PID_CONTENT_PARM, listener, objects);
    }

    /**
     * 根据关键字获取
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getAllBookByKeyWordType(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // A String extra containing spaces or non-ASCII text is forwarded as the same object, with
        // no encoding done in this method.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BOOKS_BY_KEYWORD, HttpServicesURL.GET_BOOKS_BY_KEYWORD_PARM, listener, objects);
    }
    /**
     * 获取所有分类
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getAllBookByOneType(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Same call shape as getAllBookByKeyWordType; only the constant pair differs, so a caller
        // can switch between them by method name alone.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BOOKS_BY_TYPE, HttpServicesURL.GET_BOOKS_BY_TYPE_PARM, listener, objects);
    }
    /**
     * 获取书目分类
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBookTypes(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // With no extras the call still reaches getBaseHttpPost, carrying a zero-length objects
        // array.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BOOK_TYPE, HttpServicesURL.GET_BOOK_TYPE_PARM, listener, objects);
    }

    /**
     * 根据书目获取目录
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBookDirContent(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Uses a different constant pair from getBookDir below, and neither method calls the
        // other.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BOOK_CONTENT_DIR, HttpServicesURL.GET_BOOK_CONTENT_DIR_PARM, listener, objects);
    }

    /**
     * 主页图标介绍
     */
    public static void clickTopImg(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Unlike most methods here, the name does not start with get, but the forwarding is
        // identical.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.ACTIVE_MAIN_DES,HttpServicesURL.ACTIVE_MAIN_DES_PARM, listener, objects);
    }

    /**
     * 获取tips
     */
    public static void getTipsInfo(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // status is an int, so overflowed arithmetic at the call site arrives wrapped; for example
        // Integer.MAX_VALUE + 1 arrives as -2147483648.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.ACTIVE_TIPS,HttpServicesURL.ACTIVE_TIPS_PARM, listener, objects);
    }

    /**
     * 获取签到排行榜
     */
    public static void getActiveRank(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // The method returns as soon as getBaseHttpPost returns; nothing else runs afterwards.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.ACTIVE_RANK,HttpServicesURL.ACTIVE_RANK_PARM, listener, objects);
    }

    /**
     * 获取签到信息
     */
    public static void getActiveRankPerson(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Independent of getActiveRank; the two calls share nothing here and may be issued in
        // either order.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.ACTIVE_RANK_PERSAON,HttpServicesURL.ACTIVE_RANK_PERSAON_PARM, listener, objects);
    }

    /**
     * 获取活动主页信息
     */
    public static void getActiveMain(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // The Context is only passed along; this method makes no Android API call with it.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.ACTIVE_MAIN,HttpServicesURL.ACTIVE_MAIN_PARM, listener, objects);
    }

    /**
     * 获取书目
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBookDir(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // getBookDir and getBookContent are separate requests, and nothing here links the result
        // of one to the other.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BOOK_DIR, HttpServicesURL.GET_BOOK_DIR_PARM, listener, objects);
    }

    /**
     * 根据书目获取内容
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBookContent(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The given extras are forwarded in the order written; this method adds and removes none.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BOOK_CONTENT, HttpServicesURL.GET_BOOK_CONTENT_PARM, listener, objects);
    }

    /**
     * 获取考试分类
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamDirList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Beyond the constants, everything this call carries comes through objects, because the
        // method has no typed parameters of its own for request data.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_DIR_LIST, HttpServicesURL.GET_EXAM_DIR_LIST_PARM, listener, objects);
    }

    /**
     * 获取模拟信息
     */
    public static void getExamMockList(Context ct, int status,  StringCallbackListener listener,Object... objects) {

        // The call is made directly on the caller's thread, so if getBaseHttpPost blocks, the
        // caller blocks too.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_MOCK_LIST,HttpServicesURL.GET_EXAM_MOCK_LIST_PARM, listener, objects);
    }

    /**
     * 收藏和错题章节
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamFavsOrErrorDirList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Example: (ct, 1, l, "a", "b", "c") gives objects length 3, with "a" at index 0.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAMDIR_ERROR_FAVS, HttpServicesURL.GET_EXAMDIR_ERROR_FAVS_PARM, listener, objects);
    }

    /**
     * 收藏和错题小节
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamSubFavsOrErrorDirList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Independent of getExamFavsOrErrorDirList; no state is shared between the two calls here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAMDIR_SUB_ERROR_FAVS, HttpServicesURL.GET_EXAMDIR_SUB_ERROR_FAVS_PARM, listener, objects);
    }


    /**
     * 获取二级菜单
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamSubDirList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Exceptions from evaluating the caller's arguments happen before this method runs; inside
        // it, only the single handoff can throw.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_SUB_DIR_LIST, HttpServicesURL.GET_EXAM_SUB_DIR_LIST_PARM, listener, objects);
    }


    /**
     * 获取问病列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamPracticeSearch(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Empty Strings among the extras are forwarded as ordinary elements, since nothing here
        // filters them out.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_PRACTICE_EXAM_SEARCH, HttpServicesURL.GET_PRACTICE_EXAM_SEARCH_PARM, listener, objects);
    }

    /**
     * 获取问答列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getASKSearch(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // null elements inside a non-null objects array are kept; for example ("q", null) arrives
        // as a length-2 array with index 1 null.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_PRACTICE_ASK_SEARCH, HttpServicesURL.GET_PRACTICE_ASK_SEARCH_PARM, listener, objects);
    }

    /**
     * 错题提交
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamReportError(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Goes through the same path as the fetch-style methods; this class makes no distinction
        // between reads and writes.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_REPORT_ERROR, HttpServicesURL.GET_EXAM_REPORT_ERROR_PARM, listener, objects);
    }


    /**
     * 获取考试数据分析
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamStatisticalAnalysis(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The listener is forwarded by reference, so getBaseHttpPost receives the very object the
        // caller created.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_ANALYSIS, HttpServicesURL.GET_EXAM_ANALYSIS_PARM, listener, objects);
    }

    /**
     * 获取考试解析
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getSigleExamEid(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Example: getSigleExamEid(ct, 9, l, 42L) boxes 42L into a Long at objects[0].
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SIGLE_EXAM_EID, HttpServicesURL.GET_SIGLE_EXAM_EID_PARM, listener, objects);
    }


    /**
     * 获取随堂考试分类
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamPracticeChapter(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Calling this repeatedly forwards once per call, because this class does no throttling.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_PRACTICE_LIST, HttpServicesURL.GET_EXAM_PRACTICE_LIST_PARM, listener, objects);
    }

    /**
     * 获取考试章节
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiaExamChapter(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Separate from getSubmitExamChapter below, and nothing here requires this fetch to happen
        // before that submit.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DIAGNOSTICS_EXAM_CHAPTER, HttpServicesURL.GET_DIAGNOSTICS_EXAM_CHAPTER_PARM, listener, objects);
    }

    /**
     * 获取考试提交章节
     */
    public static void getSubmitExamChapter(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // The return type is void, so the caller gets no confirmation from the return value of
        // this submit.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMIT_DIAGNOSTICS_EXAM_CHAPTER,HttpServicesURL.GET_SUBMIT_DIAGNOSTICS_EXAM_CHAPTER_PARM, listener, objects);
    }

    /**
     * 随堂考试 --小节 提交
     */
    public static void getSubmitExamPracticeChapter(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Long strings among the extras are passed by reference inside objects; this method
        // neither measures nor truncates them.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_CHAPTER,HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_CHAPTER_PARM, listener, objects);
    }

    /**
     * 收藏和错题提交章节
     */
    public static void getSubmitExamPracticeChapterFavsEroor(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Nothing in this method varies between calls except the caller's status and extras.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_CHAPTER_FAVS_ERROR,HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_CHAPTER_FAVS_ERROR_PARM, listener, objects);
    }
    /**
     * 收藏和错题删除提交
     */
    public static void getSubmitExamPracticeChapterDel(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Goes through the same handoff as every other call; this method asks for no confirmation
        // and keeps no copy of what it forwards.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_CHAPTER_DEL,HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_CHAPTER_DEL_PARM, listener, objects);
    }
     /**
     * 获取考试提交模拟
     */
    public static void getSubmitExamMock(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // A call with zero extras is still forwarded, because this method requires none.
        HttpPostConn.getBaseHttpPost(ct, status,HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_MOCK,HttpServicesURL.GET_SUBMIT_PRACTICE_EXAM_MOCK_PARM,listener,objects);
    }

    /**
     * 模拟考试结果
     */
    public static void getExamMockResult(Context ct, int status,  StringCallbackListener listener, Object... objects) {
        // Independent of getSubmitExamMock; nothing here prevents calling this one first.
        HttpPostConn.getBaseHttpPost(ct, status,HttpServicesURL.GET_EXAM_MOCK_RESULT_LIST, HttpServicesURL.GET_EXAM_MOCK_RESULT_LIST_PARM, listener, objects);
    }

    /** * 基础地图
     */
    public static void getMapBaseList(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Besides objects, the caller's status is the only value that changes from call to call.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MAP_BASE_LIST,HttpServicesURL.GET_MAP_BASE_LIST_PARM, listener, objects);
    }

    /** * 基础地图分类
     */
    public static void getMapBaseChapterList(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Differs from getMapBaseList only in the constant pair it passes.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MAP_BASE_CHAPTER_LIST,HttpServicesURL.GET_MAP_BASE_CHAPTER_LIST_PARM, listener, objects);
    }
    /** * 基础地图搜索
     */
    public static void getMapBaseSearch(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // A search term is forwarded exactly as passed, with no trimming or case change here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MAP_SEARCH,HttpServicesURL.GET_MAP_SEARCH_PARM, listener, objects);
    }
    /** * 我的地图列表
     */
    public static void getMyMapFavsList(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // GET_MAP_MY_FAVS_LIST is paired with GET_MAP_MY_FAVS_PARM rather than a _LIST_PARM name;
        // the pairing is set by hand.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MAP_MY_FAVS_LIST,HttpServicesURL.GET_MAP_MY_FAVS_PARM, listener, objects);
    }
    /** * 编辑地图列表
     */
    public static void getMyMapFavsEdit(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Forwarded with no local ownership or permission check; any such rule lies outside this
        // method.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MAP_MY_FAVS_EDIT,HttpServicesURL.GET_MAP_MY_FAVS_EDIT_PARM, listener, objects);
    }
    /** * 查看私人地图
     */
    public static void getMyMapFavsDetailList(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Whatever identifiers the caller supplies in objects are forwarded and not stored for
        // later calls.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MAP_MY_FAVS_DETAIL_LIST,HttpServicesURL.GET_MAP_MY_FAVS_DETAIL_LIST_PARM, listener, objects);
    }
    /** * 查询病例详情
     */
    public static void getMedicalCaseDetailList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Uses its own constant pair, separate from getMedicalCaseList below, and neither wrapper
        // depends on the other having run.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MEDICELCASE_DETAIL, HttpServicesURL.GET_MEDICELCASE_DETAIL_PARM, listener, objects);
    }
    /** * 查询病例列表
     */
    public static void getMedicalCaseList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // This method adds no values of its own to objects; anything like a page number has to
        // come from the caller.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MEDICELCASE, HttpServicesURL.GET_MEDICELCASE_PARM, listener, objects);
    }

    /**
     * 疾病内容
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiseaseContent(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Example: getDiseaseContent(ct, 4, l, "k") reaches getBaseHttpPost with status 4 and
        // objects {"k"}.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DISEASECONTENT, HttpServicesURL.GET_DISEASECONTENT_PARM, listener, objects);
    }


    /**
     * 疾病列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDiseaseList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // A zero-length objects array is a valid call, since nothing here requires at least one
        // extra.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_DISEASELIST, HttpServicesURL.GET_DISEASELIST_PARM, listener, objects);
    }

    /**
     * 获取病案室列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getDocotorCaseDetails(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Static, so callers need no HttpService instance to use it.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.LOOK_DOCOTOR_CASE, HttpServicesURL.LOOK_DOCOTOR_CASE_PARM, listener, objects);
    }

    /**
     * 提交病案室内容
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void submitDocotorCase(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The caller's extras are sent once per call; a retry means calling this method again.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.SUBMIT_DOCOTOR_CASE, HttpServicesURL.SUBMIT_DOCOTOR_CASE_PARM, listener, objects);
    }

    /**
     * 网络巡诊列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELDirList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwards on its own, and keeps no cursor or page number between calls.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELDIR, HttpServicesURL.GET_ELDIR_PARM, listener, objects);
    }

    /**
     * 网络巡诊列表 -随堂
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELDayList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Same signature as getELDirList, so a caller can switch between the two by name without
        // changing arguments.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_DAY, HttpServicesURL.GET_ELCONTENT_DAY_PARM, listener, objects);
    }
    /**
     * 网络巡诊列表 -随堂详情
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELCLontentDayDetaillist(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // No value from getELDayList is kept here; only this call's extras are forwarded.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_DAY_DETAIL, HttpServicesURL.GET_ELCONTENT_DAY_DETAIL_PARM, listener, objects);
    }

    /**
     * 收藏vs错题列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELFavsDirList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // First-level wrapper; the second level is the separate getELFavsSubDirList below.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELDIR_FAVS, HttpServicesURL.GET_ELDIR_FAVS_PARM, listener, objects);
    }

    /**
     * 收藏vs错题列表--2
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELFavsSubDirList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Apart from naming, nothing in this class links this call to getELFavsDirList.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELDIR_FAVS_SUB, HttpServicesURL.GET_ELDIR_FAVS_SUB_PARM, listener, objects);
    }
    /**
     * 评论攻略
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELCLontentDayPost(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Text extras are forwarded as given, with no length check.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_DAY_POST, HttpServicesURL.GET_ELCONTENT_DAY_POST_PARM, listener, objects);
    }

    /**
     * 网络巡诊内容列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELCLontentist(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The signature requires a listener, but any StringCallbackListener implementation is
        // accepted and passed on.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT, HttpServicesURL.GET_ELCONTENT_PARM, listener, objects);
    }


    /**
     * 网络巡诊内容详细
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELCLontentistDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Separate from getELCLontentist, and call order between the two is left to the caller.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_DETAIL, HttpServicesURL.GET_ELCONTENT_DETAIL_PARM, listener, objects);
    }

    /**
     * 网络巡诊列表1排名
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELCLontentSigle(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // This and the next two wrappers each carry their own constant pair and share nothing
        // here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_SIGLE, HttpServicesURL.GET_ELCONTENT_SIGLE_PARM, listener, objects);
    }

    /**
     * 网络巡诊列表2当前进度
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELCLontentTotal(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded unchanged; no totals are computed in this class.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_TOTAL, HttpServicesURL.GET_ELCONTENT_TOTAL_PARM, listener, objects);
    }

    /**
     * 网络巡诊列表3收藏
     */
    public static void getELCLontentFavs(Context ct, int status, StringCallbackListener listener,Object... objects) {
        // Example: getELCLontentFavs(ct, 0, l) forwards status 0 and an empty extras array.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_FAVS,HttpServicesURL.GET_ELCONTENT_FAVS_PARM, listener, objects);
    }

    /**
     * 发现榜单获取
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getHostBBSList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Even without extras, the call passes a non-null, empty objects array.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_HOSTBBSLIST, HttpServicesURL.GET_HOSTBBSLIST_PARM, listener, objects);
    }

    /**
     * 我的评价
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getMyRateList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The caller's listener reference is forwarded without being wrapped, so any callback made
        // by getBaseHttpPost goes straight to that object.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MYRATELIST, HttpServicesURL.GET_MYRATELIST_PARM, listener, objects);
    }

    /**
     * 新增积分获取
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void submitWriteLog(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Repeated calls are forwarded repeatedly, since this method does no deduplication.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMITWRITELOG, HttpServicesURL.GET_SUBMITWRITELOG_PARM, listener, objects);
    }

    /**
     * 获取证症案例
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getYASubTypes(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Independent of getYATypes below, and nothing requires that list to be fetched first.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_YA_SUB_BY_TYPE, HttpServicesURL.GET_YA_SUB_BY_TYPE_PARM, listener, objects);
    }

    /**
     * 获取名老中医大类
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getYATypes(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded with whatever extras are given, including none.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_YA_BY_TYPE, HttpServicesURL.GET_YA_BY_TYPE_PARM, listener, objects);
    }

    /**
     * 获取用户等级,总数
     */
    public static void getZYFJUserTotal(Context ct, int status,  StringCallbackListener listener,Object... objects) {
        // Nothing is counted or summed in this class; the call is forwarded as is.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_STATS,HttpServicesURL.GET_USER_STATS_PARM, listener, objects);
    }

    /**
     * 提交巡诊收藏 赞
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELRate(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing toggled by this call is tracked locally.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_ELCONTENT_RATE, HttpServicesURL.GET_ELCONTENT_RATE_PARM, listener, objects);
    }

    /**
     * 获取登录方式
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getLoginMode(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The caller may reuse status values across methods, because this class neither reserves
        // nor assigns them.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_LOGIN_MODE, HttpServicesURL.GET_USER_LOGIN_MODE_PARM, listener, objects);
    }

    /**
     * 巡诊分析
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getELStatisticalAnalysis(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Computes nothing itself; any statistics come from outside this method.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EL_ANALYSIS, HttpServicesURL.GET_EL_ANALYSIS_PARM, listener, objects);
    }


    /**
     * 获取HTML详情
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getHtmlDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Whatever content comes back is neither parsed nor stored in this class.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SYS_HTML_DETAL, HttpServicesURL.GET_SYS_HTML_DETAL_PARM, listener, objects);
    }
    /**
     * 发现请求更新
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getWriteLogMainNew(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Contains no timer or interval logic; the request is forwarded once per call.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.WRITE_LOG_MAIN_NEW, HttpServicesURL.WRITE_LOG_MAIN_NEW_PARM, listener, objects);
    }

    /**
     * 顶生命周期请求
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getWriteLogMainYellow(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Same shape as getWriteLogMainNew; the two differ only in the constant pair.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.WRITE_LOG_MAIN_YELLOW, HttpServicesURL.WRITE_LOG_MAIN_YELLOW_PARM, listener, objects);
    }

    /**
     * 请求试卷列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamPkznList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Whatever layout the parameter constant implies is not checked against objects here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_PKZN, HttpServicesURL.GET_EXAM_PKZN_PARM, listener, objects);
    }

    /**
     * 请求试卷内容
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getExamPkznDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Example: getExamPkznDetail(ct, 11, l, "p1") forwards status 11 with an objects array of
        // length 1.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_EXAM_PKZN_DETAIL, HttpServicesURL.GET_EXAM_PKZN_DETAIL_PARM, listener, objects);
    }

    /**
     * 试卷评论列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBBSList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // No paging state is held between successive calls.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BBSLIST, HttpServicesURL.GET_BBSLIST_PARM, listener, objects);
    }

    /**
     * 我的帖子
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getMYBBSList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // No user identity is added here; anything like that has to already be in objects or be
        // handled by getBaseHttpPost.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MYBBSLIST, HttpServicesURL.GET_MYBBSLIST_PARM, listener, objects);
    }

    /**
     * 点赞列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getMYAdviceBBSList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing here merges its results with those of getMYBBSList.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_MYADVICEBBSLIST, HttpServicesURL.GET_MYADVICEBBSLIST_PARM, listener, objects);
    }

    /**
     * 评论前五条
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBBSTopFive(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // This method adds no limit argument; any count comes from the constants or from the
        // caller.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BBSTOPFIVELIST, HttpServicesURL.GET_BBSTOPFIVELIST_PARM, listener, objects);
    }

    /**
     * 试卷评论详细页
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBBSDetailList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded independently of getBBSList above.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BBSDETAILLIST, HttpServicesURL.GET_BBSDETAILLIST_PARM, listener, objects);
    }

    /**
     * 试卷评论提交
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBBSSubmit(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The parameter constant is GET_GET_BBSSUBMIT_PARM, paired with GET_BBSSUBMIT by hand, so
        // rename both together.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BBSSUBMIT, HttpServicesURL.GET_GET_BBSSUBMIT_PARM, listener, objects);
    }

    /**
     * 回复提交
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBBSReplySubmit(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Any reference to the item being replied to travels only among the caller's extras;
        // nothing here tracks it.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BBS_REPLY_SUBMIT, HttpServicesURL.GET_BBS_REPLY_SUBMIT_PARM, listener, objects);
    }

    /**
     * 删除评论
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getBBSDelete(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded once, and no local list is updated by this method.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_BBSDELETE, HttpServicesURL.GET_BBSDELETE_PARM, listener, objects);
    }

    /**
     * 提交笔记
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getNotesSubmit(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Text among the extras is passed by reference inside objects, without being copied here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMIT_NOTES, HttpServicesURL.GET_SUBMIT_NOTES_PARM, listener, objects);
    }

    /**
     * 笔记列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getNotesList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing is cached, so each call forwards again.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_NOTESLIST, HttpServicesURL.GET_NOTESLIST_PARM, listener, objects);
    }

    /**
     * 笔记详情
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getNotesDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Independent of getNotesList; the order of the two calls is the caller's choice.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_NOTESDETAIL, HttpServicesURL.GET_NOTESDETAIL_PARM, listener, objects);
    }

    /**
     * 提交反馈
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getFeedBack(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // An empty String extra is forwarded, not rejected, by this method.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_FEED_BACK, HttpServicesURL.GET_FEED_BACK_PARM, listener, objects);
    }
    /**
     * 查询反馈
     */
    public static void getFeedBackLIST(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Shares no state with getFeedBack above.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_FEED_BACK_LIST, HttpServicesURL.GET_FEED_BACK_LIST_PARM, listener, objects);
    }
    /**
     * 中成药查询--多类化
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getChMedPrescription(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Extras are forwarded unchanged, and nothing is filtered locally.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_CH_MED_QUERY, HttpServicesURL.GET_CH_MED_QUERY_PARM, listener, objects);
    }

    /**
     * 实名认证
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getRealNameSign(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Uses the same pass-through as every other call and adds no check on the values given.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_REAL_NAME, HttpServicesURL.GET_REAL_NAME_PARM, listener, objects);
    }

    /**
     * 提交支付签名
     */
    public static void submitPaySign(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Builds and checks nothing itself; whatever objects holds is forwarded unchanged.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMIT_PAY_SIGN, HttpServicesURL.GET_SUBMIT_PAY_SIGN_PARM, listener, objects);
    }

    /**
     * 验证状态
     */
    public static void getVerification(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded once per call; any repeated checking is up to the caller.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_VERIFICATION_STATUS, HttpServicesURL.GET_VERIFICATION_STATUS_PARM, listener, objects);
    }

    /**
     * 中医典籍
     */
    public static void getLerend(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Example: getLerend(ct, 6, l, "a", 2) forwards objects {"a", Integer 2}.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_LEREND, HttpServicesURL.GET_LEREND_PARM, listener, objects);
    }

    /**
     * 删除医考地图
     */
    public static void getThinkMapDelete(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // No confirmation step or local removal happens here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_THINK_MAP_DELETE, HttpServicesURL.GET_THINK_MAP_DELETE_PARM, listener, objects);
    }

    /**
     * 医考地图
     */
    public static void getThinkMapSigle(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Independent of the two detail wrappers below, which use their own constant pairs.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SIGLE_THINK_MAP, HttpServicesURL.GET_SIGLE_THINK_MAP_PARM, listener, objects);
    }

    /**
     * 医考地图 --阅读 详情
     */
    public static void getThinkMapReadSigle(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Differs from getThinkMapSigle only in the constant pair it passes.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SIGLE_READ_THINK_MAP, HttpServicesURL.GET_SIGLE_READ_THINK_MAP_PARM, listener, objects);
    }

    /**
     * 医考地图 --收藏 详情
     */
    public static void getThinkMapFavsSigle(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Same pass-through; nothing here records which items were requested.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SIGLE_FAVS_THINK_MAP, HttpServicesURL.GET_SIGLE_FAVS_THINK_MAP_PARM, listener, objects);
    }

    /**
     * 我的思维导图列表
     */
    public static void getThinkMapList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // No paging values are added here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_THINK_MAP_LIST, HttpServicesURL.GET_THINK_MAP_LIST_PARM, listener, objects);
    }

    /**
     * 保存考地图
     */
    public static void saveThinkMap(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Large content among the extras travels inside objects by reference and is forwarded as
        // given.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SAVE_THINK_MAP, HttpServicesURL.GET_SAVE_THINK_MAP_PARM, listener, objects);
    }

    /**
     * 学员笔记展示
     */
    public static void getStudentNotesList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Independent of getStudentNotesDetailList below.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.STUDENT_NOTES_LIST, HttpServicesURL.STUDENT_NOTES_LIST_PARM, listener, objects);
    }

    /**
     * 学员笔记Detail展示
     */
    public static void getStudentNotesDetailList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing here ties this call to an earlier getStudentNotesList call.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.STUDENT_NOTES_DETAIL_LIST, HttpServicesURL.STUDENT_NOTES_DETAIL_LIST_PARM, listener, objects);
    }

    /**
     * 修改学员笔记
     */
    public static void submitStudentNotes(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing checks whether the extras differ from earlier values before they are forwarded.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.STUDENT_NOTES_EDIT, HttpServicesURL.STUDENT_NOTES_EDIT_PARM, listener, objects);
    }

    /**
     * 修改学员Detail笔记
     */
    public static void submitStudentNotesDetail(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The caller's four arguments pass through unchanged, just as in submitStudentNotes above.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.STUDENT_NOTES_DETAIL_EDIT, HttpServicesURL.STUDENT_NOTES_DETAIL_EDIT_PARM, listener, objects);
    }

    /**
     * 文献分类列表
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void getWenXin(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded even when called with no extras.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_WENXIN, HttpServicesURL.GET_WENXIN_PARM, listener, objects);
    }

    /**
     * 提交订单号
     *
     * @param ct
     * @param status
     * @param listener
     * @param objects
     */
    public static void submitOutTradeNo(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The value forwarded is whatever the caller put in objects; nothing is generated here.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.OUTTRADENO, HttpServicesURL.OUTTRADENO_PARM, listener, objects);
    }

    /**
     * 获取珍藏的游戏分类
     */
    public static void getGameMain(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // This and the two wrappers after it each forward on their own and share no state.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_GAME_MAIN, HttpServicesURL.GET_GAME_MAIN_PARM, listener, objects);
    }

    /**
     * 珍藏游戏
     */
    public static void getSubGameRate(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded once per call; repeat calls are not combined.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_GAME_RATE, HttpServicesURL.GET_GAME_RATE_PARM, listener, objects);
    }

    /**
     * 珍藏排行榜
     */
    public static void getGameRateList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // No sorting is done in this class; the call is forwarded as is.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_GAME_RATE_LIST, HttpServicesURL.GET_GAME_RATE_LIST_PARM, listener, objects);
    }

    /**
     * 文件上传
     */
    public static void getFileUpload(Context ct, int status, StringCallbackListener listener, Object... objects) {

        // Goes through the same getBaseHttpPost entry as every other method, and opens no file or
        // stream itself.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_USER_FILE_UPLOAD, HttpServicesURL.GET_USER_FILE_UPLOAD_PARM,listener,objects);
    }

    /**
     * 完善卡密化资料
     */
    public static void submitPresDetails(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The forwarded extras are not kept here after the call.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.SUBMIT_PRES_DETAILS, HttpServicesURL.SUBMIT_PRES_DETAILS_PARM, listener, objects);
    }

    /**
     * 查看卡密化资料
     */
    public static void lookPresDetails(Context ct, int status, StringCallbackListener listener, Object... objects) {

        // Linked to submitPresDetails by name only; the two share no state.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.LOOK_PRES_DETAILS, HttpServicesURL.LOOK_PRES_DETAILS_PARM, listener, objects);
    }

    /**
     * 完善口令和二维码资料
     */
    public static void submitPonitDetails(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing here checks that any particular extra is present before forwarding.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.SUBMIT_POINT_DETAILS, HttpServicesURL.SUBMIT_POINT_DETAILS_PARM, listener, objects);
    }

    /**
     * 查看口令和二维码资料
     */
    public static void lookPonitDetails(Context ct, int status, StringCallbackListener listener, Object... objects) {

        // Can be called before or after submitPonitDetails; nothing here imposes an order.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.LOOK_POINT_DETAILS, HttpServicesURL.LOOK_POINT_DETAILS_PARM, listener, objects);
    }
    /**
     * 完善手机充值护具
     */
    public static void submitPhoidDetails(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // String extras are forwarded as given, with no format checks.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.SUBMIT_PHOID_DETAILS, HttpServicesURL.SUBMIT_PHOID_DETAILS_PARM, listener, objects);
    }

    /**
     * 查看手机充值护具
     */
    public static void lookPhoidDetails(Context ct, int status, StringCallbackListener listener, Object... objects) {

        // Requires no extras; a call with none is forwarded as an empty array.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.LOOK_PHOID_DETAILS, HttpServicesURL.LOOK_PHOID_DETAILS_PARM, listener, objects);
    }

    /**
     * 提交兑换
     */
    public static void submitChangeAll(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Nothing is checked here before forwarding, and no value from getPriceList is consulted.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_SUBMIT_EXCHANGEALL, HttpServicesURL.GET_SUBMIT_EXCHANGEALL_PARM, listener, objects);
    }

    /**
     * 获取兑换价格列表
     */
    public static void getPriceList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // The result is not cached for use by submitChangeAll or any other method.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_PRICE_LIST, HttpServicesURL.GET_PRICE_LIST_PARM, listener, objects);
    }

    /**
     * 课程评论列表
     */
    public static void getRateList(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Forwarded with the caller's extras unchanged.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.GET_RATELIST, HttpServicesURL.GET_RATELIST_PARM, listener, objects);
    }

    /**
     * 培训帮助
     */
    public static void getTrainingHelp(Context ct, int status, StringCallbackListener listener, Object... objects) {
        // Follows the same pattern as every wrapper here: an address constant third and its _PARM
        // partner fourth, with the caller's arguments around them untouched.
        HttpPostConn.getBaseHttpPost(ct, status, HttpServicesURL.TRAINING_HELP, HttpServicesURL.TRAINING_HELP_PARM, listener, objects);
    }

}
