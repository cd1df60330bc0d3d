// Stand-in for DKPlayer's player-ijk module (not served): makes IjkPlayer stand-ins.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {
    public static IjkPlayerFactory create() { return new IjkPlayerFactory(); }

    @Override
    public IjkPlayer createPlayer(Context context) { return new IjkPlayer(context); }
}
