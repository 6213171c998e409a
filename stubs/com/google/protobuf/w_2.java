// Stand-in for an outside message type.
package com.google.protobuf;

public class w_2 {
}
