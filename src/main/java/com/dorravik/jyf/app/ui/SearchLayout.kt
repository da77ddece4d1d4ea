/*
 * A horizontal search bar that reads its hint, empty-search toast text, icons and IME action
 * choice from XML attributes in init, then inflates l_search into itself in onFinishInflate and
 * wires up the edit field and the clear icon. Callers register callbacks through the setters. The
 * IME search key runs the search callback only for non-blank trimmed text, and text changes drive
 * the clear icon's visibility. An optional SoftKeyboardStateWatcher, built in setKeyboardWatcher
 * from a root view, toggles the cursor and the clear icon through two callbacks and is released on
 * detach. The child views exist only after onFinishInflate, so methods that touch them must not
 * run before it.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.SoftKeyboardStateWatcher
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.l_search.view.*

class SearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mSearchAction: (() -> Unit)? = null
    private var mClickAction: (() -> Unit)? = null
    private var mClearAction: (() -> Unit)? = null
    private var mAfterTextChangedAction: ((String) -> Unit)? = null
    private var mSoftKeyboardStateWatcher: SoftKeyboardStateWatcher? = null

    private var mHint: String? = null
    private var mEmptyToast: String? = null
    private var mSearchIcon: Drawable? = null
    private var mClearIcon: Drawable? = null
    private var actionSearch = false

    init {
        orientation = HORIZONTAL
        // Attributes are read by fixed index into the SearchLayout styleable, and the assignments
        // below fix which index feeds which field; actionSearch defaults to true when unset.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SearchLayout)
        mHint = array.getString(3)
        mEmptyToast = array.getString(2)
        mSearchIcon = array.getDrawable(4)
        mClearIcon = array.getDrawable(1)
        actionSearch = array.getBoolean(0, true)
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With attachToRoot true, l_search's views become direct children of this layout, and the
        // synthetic references used below resolve only after this call.
        LayoutInflater.from(context).inflate(R.layout.l_search, this, true)
        edit_search.hint = mHint ?: ""
        if (mSearchIcon != null) {
            iv_search.setImageDrawable(mSearchIcon)
        }
        if (mClearIcon != null) {
            iv_clear.setImageDrawable(mClearIcon)
        }

        iv_clear.setOnClickListener {
            // Setting empty text also fires afterTextChanged, which hides the clear icon and
            // passes "" to mAfterTextChangedAction before mClearAction runs.
            edit_search.setText("")
            mClearAction?.invoke()
        }
        // When actionSearch is false the keyboard shows Done, which the listener below does not
        // handle (it returns false), so only the Search action can invoke mSearchAction.
        edit_search.imeOptions = if (actionSearch) EditorInfo.IME_ACTION_SEARCH else EditorInfo.IME_ACTION_DONE
        edit_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // getEditText trims, so input of only spaces counts as blank. The action
                        // is still consumed (true) without searching, and the toast shows only if
                        // a message was configured.
                        if (getEditText().isBlank()) {
                            if (!mEmptyToast.isNullOrEmpty()) {
                                ToastHelper.showToast(mEmptyToast!!)
                            }
                            return true
                        }
                        mSearchAction?.invoke()
                        downKeyBoard()
                        // The cursor hidden here comes back when the field is tapped or the
                        // watcher's first callback runs.
                        edit_search.isCursorVisible = false
                        true
                    }
                    else -> false
                }
            }
        })
        edit_search.setOnClickListener {
            mClickAction?.invoke()
            edit_search.isCursorVisible = true
            // A tap shows the clear icon only when text is present, for example "ab"; an empty
            // field leaves the icon unchanged.
            if (!edit_search.text.isNullOrEmpty()) {
                setClearVisibility(true)
            }
        }

        edit_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text such as "  " hides the clear icon, while the callback still
                // receives the untrimmed string.
                setClearVisibility(!s?.toString().isNullOrBlank())
                mAfterTextChangedAction?.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun setEditFilters(filters: Array<InputFilter>) {
        // This replaces every existing filter, including any LengthFilter added by
        // setEditTextMaxInputLen.
        edit_search.filters = filters
    }

    fun setEditCursorVisible(visible: Boolean) {
        edit_search.isCursorVisible = visible
    }

    fun setEditText(text: String?) {
        edit_search.setText(text)
    }

    fun getEditText(): String {
        // The text is trimmed, so "  cat " yields "cat".
        return edit_search.editableText.toString().trim()
    }

    fun upKeyBoard() {
        SystemUiHelper.showSoftInput(edit_search)
    }

    fun downKeyBoard() {
        SystemUiHelper.hideSoftInput(edit_search)
    }


    fun setSearchAction(action: (() -> Unit)?) {
        this.mSearchAction = action
    }

    fun setClearAction(action: (() -> Unit)?) {
        this.mClearAction = action
    }

    fun setAfterTextChanged(action: ((String) -> Unit)?) {
        this.mAfterTextChangedAction = action
    }

    fun setSearchIcon(resId: Int) {
        iv_search.setImageResource(resId)
    }

    fun setTextSize(size: Float) {
        edit_search.textSize = size
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This releases the watcher created by setKeyboardWatcher, which stays null if that was
        // never called.
        mSoftKeyboardStateWatcher?.release()
    }


    fun setClearVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space, so the field's width does not shift.
        iv_clear.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setEditTextHint(hint: String) {
        edit_search.hint = hint
    }

    fun setEditTextMaxInputLen(len: Int) {
        // Lengths of zero or less are ignored. Otherwise a LengthFilter is appended after the
        // existing filters, so two filters become three.
        if (len > 0) {
            val originFilters = edit_search.filters
            edit_search.filters = Array(originFilters.size + 1) {
                if (it == originFilters.size) InputFilter.LengthFilter(len) else originFilters[it]
            }
        }
    }

    //点击事件
    fun setClickAction(action: (() -> Unit)?) {
        this.mClickAction = action
    }

    fun setKeyboardWatcher(rootView: View) {

        // The first callback gets a pixel height, restores the cursor and shows the clear icon
        // only for non-blank trimmed text. The second hides both the cursor and the icon.
        mSoftKeyboardStateWatcher = SoftKeyboardStateWatcher(context, rootView,
                { keyboardHeightInPx ->
                    edit_search.isCursorVisible = true
                    if (getEditText().isNotBlank()) {
                        iv_clear.visibility = View.VISIBLE
                    } else {
                        iv_clear.visibility = View.INVISIBLE
                    }
                },
                {

                    edit_search.isCursorVisible = false
                    iv_clear.visibility = View.INVISIBLE
                }
        )
    }
}
