// Stand-in for the channel SDK (cn.uc.gamesdk), which no registry serves: the game's id and orientation.
package cn.uc.gamesdk.open;

public class GameParamInfo {

	private int mGameId;
	private UCOrientation mOrientation;

	public void setGameId(int gameId) {
		mGameId = gameId;
	}

	public void setOrientation(UCOrientation orientation) {
		mOrientation = orientation;
	}

	@Override
	public String toString() {
		return "gameId=" + mGameId + " orientation=" + mOrientation;
	}
}
