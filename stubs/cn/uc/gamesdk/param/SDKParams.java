// Stand-in for the channel SDK (cn.uc.gamesdk), which no registry serves: the params of an SDK call.
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
