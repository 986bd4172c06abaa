package com.zentera.common.view

import android.text.TextWatcher

/**
 * TextWatcher that leaves only afterTextChanged to the caller.
 */
abstract class TextAfterChangeWatch : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
