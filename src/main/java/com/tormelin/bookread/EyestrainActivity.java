package com.tormelin.bookread;

import com.tormelin.commonlib.common.BaseActivity;

/**
 * The reader's rest reminder screen (see EyestrainHelper). Nothing in this version opens it; the
 * app shows no return ad over it (ActivityLifeController).
 */
public class EyestrainActivity extends BaseActivity {
}
