/*
 * Checks that a launch through the manifest loads exactly the game URL the server names, with
 * file-URL access turned off in the web view.
 */
package com.vellano.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.vellano.pta.core.E249ukc3;
import com.vellano.standin.StandInServer;

import org.junit.Test;

/** The start: PtaApplication, then GameActivity from the manifest loading the page /account/resurl names. */
public class GameStartTest extends GameTestBase {

    @Test
    public void launcherLoadsTheGamePageThatResurlNames() throws Exception {
        // Set before launch, because launch waits until this URL has been loaded.
        StandInServer.url = StandInServer.BASE + "/game/index.html?from=resurl";
        launch();
        assertNotNull(E249ukc3.instance);
        assertEquals(StandInServer.url, org.robolectric.Shadows.shadowOf(gameWebView).getLastLoadedUrl());
        assertFalse(gameWebView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(gameWebView.getSettings().getAllowUniversalAccessFromFileURLs());
        System.out.println("GameActivity loaded " + StandInServer.url);
    }
}
