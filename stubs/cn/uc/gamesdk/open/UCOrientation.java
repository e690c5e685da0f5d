// Stand-in for the channel SDK (cn.uc.gamesdk), which no registry serves.
package cn.uc.gamesdk.open;

public enum UCOrientation {
	LANDSCAPE
}
