/*
 * Declares a per-tag heartbeat status query; the four statuses carry fixed int codes 0 to 3
 * through getValue.
 */
package app.heartbeat;

public interface HeartbeatInfo {
  enum HeartbeatStatus {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int value;

    HeartbeatStatus(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  HeartbeatStatus getHeartbeatStatus(String heartbeatTag);
}
