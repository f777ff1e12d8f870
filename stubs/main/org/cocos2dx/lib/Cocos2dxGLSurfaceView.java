/*
 * Stand-in for the Cocos2d-x engine's GL view: a SurfaceView that holds the engine's hidden text
 * field and counts buffer swaps. Nothing is rendered.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private EditText mTextField;
    private int mSwapCount = 0;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void setTextField(EditText textField) {
        mTextField = textField;
    }

    public EditText getTextField() {
        return mTextField;
    }

    public void eglSwap() {
        mSwapCount++;
    }

    public int getSwapCount() {
        return mSwapCount;
    }
}
