// Stand-in for GTCmdMessage of the getui push SDK com.igexin.sdk (served by no registry): the
// result of a push command; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
