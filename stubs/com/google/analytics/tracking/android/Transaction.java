// Stand-in for Google Analytics v2's e-commerce transaction: a transaction with its items, as
// the tracker logs it.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
	private final String id;
	private final long total;
	private final String affiliation;
	private final List<Item> items = new ArrayList<Item>();

	private Transaction(Builder builder) {
		id = builder.id;
		total = builder.total;
		affiliation = builder.affiliation;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public String toString() {
		return id + " " + affiliation + " total " + total + " items " + items;
	}

	public static class Builder {
		private final String id;
		private final long total;
		private String affiliation;

		public Builder(String id, long total) {
			this.id = id;
			this.total = total;
		}

		public Builder setAffiliation(String affiliation) {
			this.affiliation = affiliation;
			return this;
		}

		public Transaction build() {
			return new Transaction(this);
		}
	}

	public static class Item {
		private final String sku, name, category;
		private final long price, count;

		private Item(Builder builder) {
			sku = builder.sku;
			name = builder.name;
			category = builder.category;
			price = builder.price;
			count = builder.count;
		}

		public String toString() {
			return sku + " " + name + " " + category + " " + price + "x" + count;
		}

		public static class Builder {
			private final String sku, name;
			private final long price, count;
			private String category;

			public Builder(String sku, String name, long price, long count) {
				this.sku = sku;
				this.name = name;
				this.price = price;
				this.count = count;
			}

			public Builder setProductCategory(String category) {
				this.category = category;
				return this;
			}

			public Item build() {
				return new Item(this);
			}
		}
	}
}
