/*
 * Cast expanded-controller screen that adds a media route button to its options menu; its other
 * overrides just call the base class.
 */
package com.galrito.fullhdvideoplayerallformats.activity;

import android.content.Context;
import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.galrito.fullhdvideoplayerallformats.R;

public class ExpandedControlsActivity extends ExpandedControllerActivity
{
    @Override
    public void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.casty_discovery, menu);
        // Binds the Cast route button to casty_media_route_menu_item from the casty_discovery
        // menu; returning true keeps the menu shown.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.casty_media_route_menu_item);
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
