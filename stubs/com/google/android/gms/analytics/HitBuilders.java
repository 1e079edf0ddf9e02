/*
 * Builds the parameter map of an analytics hit: each builder stores its hit type under "&t", its
 * setters add measurement protocol keys, and build() returns a copy.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders (play-services-analytics, not served by any
 * registry): build the parameter map of a hit with the measurement protocol's keys.
 */
public class HitBuilders
{
	static class HitBuilder<T extends HitBuilder<T>>
	{
		final Map<String, String> map = new HashMap<String, String>();

		HitBuilder(String type)
		{
			map.put("&t", type);
		}

		@SuppressWarnings("unchecked")
		T set(String key, String value)
		{
			map.put(key, value);
			return (T) this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(map);
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder>
	{
		public EventBuilder()
		{
			super("event");
		}

		public EventBuilder setCategory(String category)
		{
			return set("&ec", category);
		}

		public EventBuilder setAction(String action)
		{
			return set("&ea", action);
		}

		public EventBuilder setLabel(String label)
		{
			return set("&el", label);
		}

		public EventBuilder setValue(long value)
		{
			return set("&ev", Long.toString(value));
		}
	}

	public static class TimingBuilder extends HitBuilder<TimingBuilder>
	{
		public TimingBuilder()
		{
			super("timing");
		}

		public TimingBuilder setCategory(String category)
		{
			return set("&utc", category);
		}

		public TimingBuilder setVariable(String variable)
		{
			return set("&utv", variable);
		}

		public TimingBuilder setLabel(String label)
		{
			return set("&utl", label);
		}

		public TimingBuilder setValue(long value)
		{
			return set("&utt", Long.toString(value));
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
	{
		public ScreenViewBuilder()
		{
			super("screenview");
		}
	}
}
