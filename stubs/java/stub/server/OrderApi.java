// Stand-in of the app's API server: OrderApi.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class OrderApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }

    /** Moves a paid order on through its statuses by the time since payment. */
    static void advance(Store st, JsonObject o) {
    }
}
