// Stand-in of the app's API server: MineApi.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class MineApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }
}
