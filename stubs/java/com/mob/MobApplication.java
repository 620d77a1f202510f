// Stand-in for Mob's MobApplication: the base Application of the Mob SDKs, with nothing to set up here.
package com.mob;

public class MobApplication extends android.app.Application {
}
