// Stand-in for the channel SDK (cn.uc.gamesdk), which no registry serves: an order that pay created.
package cn.uc.gamesdk.open;

public class OrderInfo {
}
