// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: which render view a player draws its video on (SurfaceView by default, or TextureView).
package com.zt.player.ijk.widget.media;

public class IjkPlayerSettings {
    private boolean enableSurfaceView = true;
    private boolean enableTextureView = false;

    public boolean getEnableSurfaceView() {
        return enableSurfaceView;
    }

    public void setEnableSurfaceView(boolean enableSurfaceView) {
        this.enableSurfaceView = enableSurfaceView;
    }

    public boolean getEnableTextureView() {
        return enableTextureView;
    }

    public void setEnableTextureView(boolean enableTextureView) {
        this.enableTextureView = enableTextureView;
    }
}
