// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
