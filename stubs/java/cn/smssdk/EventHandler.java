// Stand-in for Mob SMSSDK's EventHandler: told of each verification event.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
