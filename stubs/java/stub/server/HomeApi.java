// Stand-in of the app's API server: HomeApi.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class HomeApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }
}
