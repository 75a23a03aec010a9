// Stand-in for the Tencent LBS search SDK (a web service not reachable here): the base of every answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
