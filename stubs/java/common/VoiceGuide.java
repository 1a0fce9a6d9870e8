// Stand-in for the face liveness SDK's spoken prompts. The vendor's recordings do not ship, so it is silent.
package common;

import android.content.Context;

public class VoiceGuide {

    public VoiceGuide(Context context) {
    }

    public void setVolume(float volume) {
    }

    public void play(int index) {
    }

    public void release() {
    }
}
