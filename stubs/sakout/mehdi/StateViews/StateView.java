// Stand-in for StateViews (com.github.medyo:state-views, not served): only what the app calls.
package sakout.mehdi.StateViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Shows one child at a time: the one whose tag is the state passed to displayState. Every child
 * other than the "main" one acts as the state button.
 */
public class StateView extends ViewFlipper {

    private String mState;

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayState(String tag) {
        mState = tag;
        for (int i = 0; i < getChildCount(); i++) {
            if (tag.equals(getChildAt(i).getTag())) {
                setDisplayedChild(i);
                return;
            }
        }
    }

    /** The tag last passed to displayState. */
    public String getState() {
        return mState;
    }

    public void setOnStateButtonClicked(View.OnClickListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            if (!"main".equals(getChildAt(i).getTag())) {
                getChildAt(i).setOnClickListener(listener);
            }
        }
    }
}
