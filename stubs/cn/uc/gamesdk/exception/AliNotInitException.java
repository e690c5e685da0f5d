// Stand-in for the channel SDK (cn.uc.gamesdk), which no registry serves.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
}
