package com.app.meta.sdk.api.user.playwell;

/**
 * Values run from 1 to 4, so an int left at 0 matches none of them.
 */
public interface PlayWellLoginStatus {

    /**
     * 账号的审核状态
     */
    int DEFAULT = 1;    // 默认状态
    int PASS = 2;       // 审核用户通过
    int REVIEWING = 3;  // 用户内审中
    int REVIEW_FAIL = 4;// 审核未通过
}
