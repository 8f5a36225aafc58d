/*
 * Registers the push SDK's common service as an app component, adding no behavior.
 */
package com.evnerex.footprint.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
