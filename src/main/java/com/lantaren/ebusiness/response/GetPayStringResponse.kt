package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class GetPayStringResponse : BaseResponse()
{
	var data: String? = null
		set(value)
		{
			if (value == null)
			{
				field = value
			} else
			{
				// Strips every "amp;" so HTML-escaped "&amp;" becomes "&"; any literal "amp;" text
				// is removed too.
				field = value.replace("amp;", "")
			}
		}
}
