package com.dorreto.sars.shared.param.model;

/**
 * IP_RANGE参数：值是JSON数组，每项是"起始IP-结束IP"区间或单个IPv4地址
 */
public class IpRangeSupport extends ListSupport {

	public IpRangeSupport(ListSupport param) {
		super(param);
	}

	public boolean inRange(String ip) {
		long address = toLong(ip);
		for (Object item : getList()) {
			String[] range = item.toString().split("-");
			if (address >= toLong(range[0]) && address <= toLong(range[range.length - 1])) {
				return true;
			}
		}
		return false;
	}

	private static long toLong(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException("Invalid IPv4 address[" + ip + "]");
		}
		long address = 0;
		for (String part : parts) {
			int octet = Integer.parseInt(part);
			if (octet < 0 || octet > 255) {
				throw new IllegalArgumentException("Invalid IPv4 address[" + ip + "]");
			}
			address = address * 256 + octet;
		}
		return address;
	}
}
