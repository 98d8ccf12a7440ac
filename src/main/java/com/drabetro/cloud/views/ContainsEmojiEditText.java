/*
 * EditText that, while ActivityUtils.isOpenChangYan is true, rejects edits that bring emoji into
 * the text. Each change is snapshotted before it happens, and an insertion of two or more chars
 * that leaves emoji in the text is undone with a toast. The restoring flag stops the watcher from
 * snapshotting or re-checking the text it sets itself.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.maoming.R;

public class ContainsEmojiEditText extends EditText {
    private String lastText;
    private int selectionEnd;
    private Context context;
    private boolean restoring;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addTextWatcher();
    }

    /**
     * beforeTextChanged keeps the pre-edit text and cursor, and that saved text is what setText
     * puts back.
     */
    private void addTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!restoring) {
                    selectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!restoring) {
                    // Emoji outside the basic plane take two chars (a surrogate pair), so only
                    // edits of at least 2 chars are checked. For "hi" with the cursor at 2, adding
                    // one such emoji gives count 2 and length 4, and 2 <= 3 passes; containsEmoji
                    // then checks the whole new text, not just the inserted part.
                    if (count >= 2) {
                        if (selectionEnd <= s.length() - 1 && EmojiUtils.containsEmoji(s.toString()) && ActivityUtils.isOpenChangYan(context)) {

                            // Raised before setText because setText fires this watcher again, and
                            // with the flag up those nested calls change nothing.
                            restoring = true;
                            Toast.makeText(context, context.getString(R.string.input_emoticons_not_supported), Toast.LENGTH_SHORT).show();

                            setText(lastText);
                            CharSequence editText = getText();
                            if (editText instanceof Spannable) {
                                Spannable spanText = (Spannable) editText;
                                // The cursor goes to the end of the restored text, not back to the
                                // saved position.
                                Selection.setSelection(spanText, editText.length());
                            }
                            // the restore is done, so later input is checked again
                            restoring = false;
                        }
                    } else {
                        restoring = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
