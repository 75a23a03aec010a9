// Stand-in of the app's API server: AddressApi.
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Store.*;

class AddressApi {
    static void register(ApiServer s) {
        Store st = s.store;
    }
}
