// Stand-in for the channel SDK (cn.uc.gamesdk), which no registry serves: the base of an event receiver,
// whose methods marked @Subscribe get the SDK's events.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
