// Stand-in for Google Play services maps (a renderer, not served here): a plain view of a map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MapView extends TextView {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(200, 230, 201));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("Map");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.click();
            }
        });
    }

    /**
     * Never null here, while Play services' MapView gives null until the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}
