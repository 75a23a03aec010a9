// Stand-in of the app's API server: ShopApi.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class ShopApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }
}
