// Stand-in for Google Play games' Player.
package com.google.android.gms.games;

public interface Player {
}
