package com.vellano.game;

import android.app.Application;

import com.vellano.pta.core.E249ukc3;
import com.vellano.pta.tools.LogicTools;

public class PtaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The shared instance is created here, before any activity starts, so that later code can
        // use it.
        E249ukc3.instance = new E249ukc3();
        // The value l is an integer from 0 to 99. Only 1 to 4 pick a LogicTools function, and any
        // other value passes 0 to Get1.
        int l = (int) (Math.random() * 100.0d);

        if(LogicTools.Get1(l == 1 ? LogicTools.Increment(l): l == 2 ? LogicTools.Twice(l):  l == 3 ? LogicTools.Square(l) : l == 4 ? LogicTools.SquarePlusSelf(l) : 0) > 0) {
            // AppsFlyer tracking starts only when Get1 returns a positive value.
            E249ukc3.instance.initAppsFlyer(this);
        }
    }
}
