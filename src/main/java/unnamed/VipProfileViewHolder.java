/*
 * Holds the views of one VIP profile row so the adapter can reuse them without looking each one up
 * again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.norsafen.pingtune.customviews.CircularFadeInNetworkImageView;

/**
 * The views of one VIP profile row, kept in the row's tag.
 */
public class VipProfileViewHolder {
    public CircularFadeInNetworkImageView image;
    public TextView username;
    /**
     * The add control, a TextView.
     */
    public TextView addButton;
    /**
     * Image for the tick animation.
     */
    public ImageView tickAnimation;
}
