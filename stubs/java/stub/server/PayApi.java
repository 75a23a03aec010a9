// Stand-in of the app's API server: PayApi.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class PayApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }
}
