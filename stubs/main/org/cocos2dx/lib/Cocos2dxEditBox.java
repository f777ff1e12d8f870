/*
 * Stand-in for the Cocos2d-x engine's edit box: an EditText that says whether it is multi-line.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditBox extends EditText {
    private boolean mMultiline = false;

    public Cocos2dxEditBox(Context context) {
        super(context);
    }

    public void setMultilineEnable(boolean multiline) {
        mMultiline = multiline;
    }

    public boolean getMultilineEnable() {
        return mMultiline;
    }
}
