// Stand-in for the BlurView library's RenderScriptBlur (eightbitlab.com.blurview): no registry
// here serves it. Only the constructor the app calls; it holds nothing and blurs nothing
// (BlurView's stand-in draws its children without blur).
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    public RenderScriptBlur(Context context) {
    }
}
