// Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks): a short link made by the stand-in server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
