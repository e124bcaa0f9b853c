// Stand-in for Google Play services tasks (see com.google.firebase.messaging.FirebaseMessaging).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
