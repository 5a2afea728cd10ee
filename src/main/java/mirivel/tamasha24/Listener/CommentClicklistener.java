/*
 * Callback interface that receives a position and two View arguments on a click.
 */
package mirivel.tamasha24.Listener;

import android.view.View;

public interface CommentClicklistener {
    void onClick(View view, int position, View v);
}
