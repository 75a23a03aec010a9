// Stand-in for the Tencent LBS search SDK (a web service not reachable here): the base of route answers.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class RoutePlanningObject extends BaseObject {
}
