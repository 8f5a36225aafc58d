/*
 * Otto Bus subclass that keeps named singleton buses in a static map: getEventBus creates an
 * EventBusProxy the first time a name is seen and returns that same instance afterwards. A proxy
 * whose type is MAIN delivers each post by queuing it on the application's UI handler, so
 * registerApp must run before such a post.
 */
package com.evnerex.footprint.event;

import com.evnerex.footprint.GuZhiApplication;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.HashMap;
import java.util.Map;

public class EventBus extends Bus {
	private static GuZhiApplication application;
	private static Map<String, EventBus> map = new HashMap<>();

	public static void registerApp(GuZhiApplication app) {
		application = app;
	}

	public EventBus() {
		super(ThreadEnforcer.ANY);
	}

	public EventBus(ThreadEnforcer type) {
		super(type);
	}

	public static synchronized EventBus getEventBus(String name) {
		EventBus eventBus = map.get(name);
		if (eventBus == null) {
			map.put(name, eventBus = new EventBusProxy());
		}
		return eventBus;
	}

	/**
	 * The type takes effect only when the name is first seen; later calls with another type get
	 * the existing bus unchanged.
	 */
	public static synchronized EventBus getEventBus(String name, ThreadEnforcer type) {
		EventBus eventBus = map.get(name);
		if (eventBus == null) {
			map.put(name, eventBus = new EventBusProxy(type));
		}
		return eventBus;
	}

	static class EventBusProxy extends EventBus {
		private ThreadEnforcer type = ThreadEnforcer.ANY;

		public EventBusProxy() {
		}

		public EventBusProxy(ThreadEnforcer type) {
			super(type);
			this.type = type;
		}

		public ThreadEnforcer getType() {
			return type;
		}

		/**
		 * Changes only whether post hops to the UI handler, not the enforcer that was passed to
		 * Bus at construction.
		 */
		public void setType(ThreadEnforcer type) {
			this.type = type;
		}

		@Override
		public void post(final Object obj) {
			if (type == ThreadEnforcer.MAIN) {
				application.getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						EventBusProxy.super.post(obj);
					}
				});
			} else {
				super.post(obj);
			}
		}
	}
}
