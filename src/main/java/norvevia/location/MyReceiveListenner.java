/*
 * Routes a location result to the Location object: a null result stops the client and saves an
 * empty city, while any other text goes to JSON parsing.
 */
package norvevia.location;

import com.baidu.location.ReceiveListener;

public class MyReceiveListenner implements ReceiveListener {
    final Location location;

    public MyReceiveListenner(Location location) {
        this.location = location;
    }

    @Override
    public void onReceive(String locationInfo) {
        if (locationInfo == null) {
            location.locationClient.stop();
            location.saveLocation("");
        } else {
            location.handleLocationJson(locationInfo);
        }
    }
}
