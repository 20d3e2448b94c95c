/*
 * The title bar under the short method names the Wi-Fi list calls: e sets the title, a adds the
 * back button.
 */
package oblatix.ezopensdkcommon.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class TitleBar extends com.videogo.widget.TitleBar {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void e(int resId) {
        setTitle(resId);
    }

    public Button a(View.OnClickListener listener) {
        return addBackButton(listener);
    }
}
